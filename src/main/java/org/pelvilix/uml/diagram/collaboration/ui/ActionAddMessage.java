/*
 * Adds a numbered message to the one selected association role. actionPerformed counts the
 * messages already in the role's namespace and creates the next one inside one model transaction
 * and undo sequence. It then selects the new message. shouldBeEnabled allows this only when
 * exactly one association role is selected.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.Message;

/**
 * Adds a message to the selected association role, numbered after the
 * messages its collaboration holds already; the controller places it
 * beside the role.
 */
public class ActionAddMessage extends UMLChangeAction {

    /**
     * Created lazily by get, which is synchronized so that concurrent first callers still share
     * one instance.
     */
    private static ActionAddMessage instance;

    public static synchronized ActionAddMessage get() {
        if (instance == null) instance = new ActionAddMessage();
        return instance;
    }

    private ActionAddMessage() {
        super("UMLMenu", "AddMessage");
    }

    public void actionPerformed(ActionEvent ae) {
        Object target = TargetManager.get().getTarget().getElement();
        if (!(target instanceof AssociationRole)) return;
        AssociationRole role = (AssociationRole) target;
        // Starts at one and adds one per existing message, so with three messages in the namespace
        // the new one is numbered "4".
        int n = 1;
        for (Iterator it = role.getNamespace().getOwnedElement().iterator(); it.hasNext();) {
            if (it.next() instanceof Message) n++;
        }
        ArgoUndoable.startUndoSequence(this, 99);
        Message m;
        // one transaction, so the controller hears of the message only once it is complete
        ModelElementHelpers.beginTrans();
        try {
            m = ModelElementFactory.getInstance().createMessage(role, String.valueOf(n));
        } finally {
            ModelElementHelpers.endTrans();
            ArgoUndoable.endUndoSequence(this, 99);
        }
        TargetManager.get().setSelectedItem(m);
        super.actionPerformed(ae);
    }

    public boolean shouldBeEnabled() {
        Target t = TargetManager.get().getTarget();
        return super.shouldBeEnabled() && t.getElement() instanceof AssociationRole
            && t.getElementCount() == 1;
    }
}
