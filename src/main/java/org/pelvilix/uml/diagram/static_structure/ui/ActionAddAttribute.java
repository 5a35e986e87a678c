package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;

import java.awt.event.ActionEvent;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;

/** Action to add a new attribute. Made to support
 *  both an accessor and a mutator automatically.
 */
public class ActionAddAttribute extends UMLChangeAction  {

    /** the one object */
    private static ActionAddAttribute instance;

    /** Return the one and only instance of the singleton */
    public static synchronized ActionAddAttribute get() {
	// Created on first call. The method is synchronized, so concurrent callers share one instance.
	if(instance == null){
	    instance = new ActionAddAttribute();
	}

	return instance;
    }

    /** Private constructor */
    private ActionAddAttribute() {
	super("UMLMenu", "AddAttribute");
    }
    
    /** Perform the actual add */
    public void perform(boolean addMutator) {
	Target target = TargetManager.get().getTarget();
	Classifier classifier = getClassifier(target);
	// Does nothing when the target resolves to no classifier.
	if(classifier == null) return;
	// Creating and selecting the attribute form one undo step. The finally block closes the
	// sequence even if creation throws; start and end must use the same id, 99.
	ArgoUndoable.startUndoSequence(this, 99);
	Attribute a;
	try {
	    a = AccessorMethodsHelper.createAttribute(classifier, addMutator);
	    TargetManager.get().setSelectedItem(a);
	} finally {
	    ArgoUndoable.endUndoSequence(this, 99);
	}
    }

    /** Does the action. */
    public void actionPerformed(ActionEvent ae) {
	// The attribute is created before the superclass handling runs.
	perform(false);
	super.actionPerformed(ae);
    }

    /** This will only allow the user to click on the menu item if 
    * something is selected. */
    public boolean shouldBeEnabled() {
        Target target = TargetManager.get().getTarget();
        Classifier classifier = getClassifier(target);
        // Enabled only when exactly one element is selected and it resolves to a classifier.
        return super.shouldBeEnabled() && classifier != null && target.getElementCount() == 1;
    }

    /**
     * Resolves the classifier to edit: a selected classifier other than a ClassifierRole, or the
     * owner of a selected operation or attribute. Any other element gives null.
     */
    private Classifier getClassifier(Target target) {
        final Object element = target.getElement();
        Classifier retval = null;
        if(element instanceof Classifier && !(element instanceof ClassifierRole)) {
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
