/*
 * Adds a new operation to the selected classifier as a menu action. A single shared instance
 * builds the operation inside one undo sequence and then selects it. The classifier is the
 * selected element itself or, when an attribute or operation is selected, its owner. The action is
 * enabled only for a one-element selection that yields such a classifier.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.awt.event.ActionEvent;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.foundation.core.Classifier;

    public class ActionAddOperation extends UMLChangeAction  {
        private static ActionAddOperation instance;
        public static synchronized ActionAddOperation get() {
		if(instance == null){
		    instance = new ActionAddOperation();
	    }
	    return instance;
	}
	private ActionAddOperation() {
	    super("UMLMenu", "AddOperation");
	}
	public void perform() {
	    Target target = TargetManager.get().getTarget();
	    Classifier classifier = getClassifier(target);
	    if(classifier == null) return;
	    // Start and end use the same id 99, and the end sits in finally, so the sequence is closed
	    // even if creation throws. Creation and selection undo as one step.
	    ArgoUndoable.startUndoSequence(this, 99);
	    org.omg.uml.foundation.core.Operation op;
	    try {
	        op = ModelElementFactory.getInstance().createOperation(classifier);
	        TargetManager.get().setSelectedItem(op);
	    } finally {
	        ArgoUndoable.endUndoSequence(this, 99);
	    }
	}
	public void actionPerformed(ActionEvent ae) {
	    perform();
	    super.actionPerformed(ae);
    }
    public boolean shouldBeEnabled() {
        Target target = TargetManager.get().getTarget();
        Classifier classifier = getClassifier(target);
        return super.shouldBeEnabled() && classifier != null && target.getElementCount() == 1;
    }
    private Classifier getClassifier(Target target) {
        final Object element = target.getElement();
        Classifier retval = null;
        // A ClassifierRole is excluded here even though it is a Classifier. For example, with an
        // attribute of class Order selected, its owner Order is returned and the new operation
        // goes there.
        if (element instanceof Classifier && !(element instanceof ClassifierRole)) {
            retval = (Classifier) element;
        }
        if (element instanceof org.omg.uml.foundation.core.Operation) {
            retval = ((org.omg.uml.foundation.core.Operation) element).getOwner();
        } else if (element instanceof org.omg.uml.foundation.core.Attribute) {
            retval = ((org.omg.uml.foundation.core.Attribute) element).getOwner();
        }
        return retval;
    }
}
