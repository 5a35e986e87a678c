package org.pelvilix.uml.ui;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.jmi.reflect.RefBaseObject;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ConfirmSelected;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.netbeans.api.mdr.MDRepository;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.base.Editor;

/**
 * Moves the targeted model elements to the trash after the user confirms, removes their figs and
 * selects a common container.
 */
public class ActionDeleteFromModel extends UMLChangeAction {

    ////////////////////////////////////////////////////////////////
    // static variables

    /**
     * The instance.
     */
    private static ActionDeleteFromModel instance;

    ////////////////////////////////////////////////////////////////
    // static methods

    /**
     * Get the instance.
     * @return The instance.
     */
    public static synchronized ActionDeleteFromModel get() {
        if (instance == null) {
            instance = new ActionDeleteFromModel();
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////
    // constructors

    /**
     * The constructor.
     */
    private ActionDeleteFromModel() {
        super("Menu", "DeleteFromModel");
    }

    ////////////////////////////////////////////////////////////////
    // main methods

    /*
     * @see org.pelvilix.ui.ArgoAction#shouldBeEnabled()
     */
    public boolean shouldBeEnabled() {
        Target    t   = TargetManager.get().getTarget();
        Object    trg = t.getElement();
        Project   p   = ArgoRegistry.getInstance().getProject();
        // Only the primary target element is checked; the other selected elements are not tested
        // here.
        boolean v =  (trg != null && p.canRemoveFromModel(trg));
        return v;
    }

    /**
     * Moves the selected elements to the trash after confirmation.
     *
     * @param ae The ActionEvent.
     */
    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        // The whole deletion is one undo sequence, closed in the finally block even when the user
        // cancels.
        ArgoUndoable.startUndoSequence(this, 99);
        try {
            if (ConfirmSelected.confirmElementNames(
                    Localizer.get("UMLMenu", "SureRemoveElements"))) {

                List selected =
                    TargetManager.get().getTarget().getElements();

                // find a single container to all elements
                Object container = getContainer((ModelElement) selected.get(0));
                MDRepository mdr = MDRepositoryCreator.getRepository();

                for (Object o : selected) {
                    // only if the item still exists, i.e. was not already
                    // deleted together with an earlier one
                    if (mdr.getByMofId(((RefBaseObject) o)
                            .refMofId()) != null) {
                        // keep the container only if all elements share it
                        if (getContainer((ModelElement) o) != container) {
                            // Containers are compared by reference; once a mismatch is found,
                            // container stays null for the rest of the loop.
                            container = null;
                        }
                        p.moveToTrash((ModelElement) o);
                    }
                }

                // remove the figs
                Editor ce = UserInterfaceManager.getInstance()
                    .getCurrentDiagramEditor();
                if (ce != null) {
                    // Without a current diagram editor, only the model elements are trashed and no
                    // figs are removed.
                    ce.getSelectionManager().delete();
                }

                // select the parent
                if (container == null) {
                    // Elements from different containers fall back to selecting the current
                    // diagram.
                    TargetManager.get().setSelectedItem(
                        ProjectBrowser.getInstance().getCurrentDiagram());
                } else {
                    TargetManager.get().setSelectedItem(container);
                }
            } else {
                // Cancelling skips the superclass action; the finally block still ends the undo
                // sequence.
                return;
            }
        } finally {
            ArgoUndoable.endUndoSequence(this, 99);
        }
        // Runs only after a confirmed deletion, outside the undo sequence. The checkpoints hold
        // only figures, which would come back without their deleted elements, so the undo history
        // starts afresh.
        ArgoRegistry.getInstance().restartUndo();
        super.actionPerformed(ae);
    }

    // gives the container element of a given ModelElement
    private Object getContainer(ModelElement target) {
        ModelElementAccessory acc = ModelElementAccessory.getInstance();
        return acc.getContainerElement(target);
    }
}
