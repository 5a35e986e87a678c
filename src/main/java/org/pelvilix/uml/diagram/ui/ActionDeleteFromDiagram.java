/*
 * Singleton action that, after the user confirms, deletes the current editor's selection through
 * its selection manager as one undo sequence, and is enabled only while the target holds at least
 * one figure.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.ChangeAction;
import org.pelvilix.ui.ConfirmSelected;
import org.pelvilix.ui.TargetManager;
import org.tigris.gef.base.SelectionManager;

public class ActionDeleteFromDiagram extends ChangeAction {
	
	private static ActionDeleteFromDiagram instance = null;
	
	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized ActionDeleteFromDiagram getInstance() {
		if ( instance == null)
			instance = new ActionDeleteFromDiagram();
		return instance;
	}
	
    private ActionDeleteFromDiagram() {
        super("DeleteFromDiagram");
    }

    public boolean shouldBeEnabled() {
        return TargetManager.get().getTarget().getFigCount() > 0;
    }

    public void actionPerformed(ActionEvent ae) {
        SelectionManager selectionManager = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager();
        if (ConfirmSelected.confirmFigElementNames(Localizer.get("Menu", "SureRemoveFigs") + "<br><br>" + Localizer.get("UMLMenu", "ElementsNotRemovedFromModel"))) {
            // Start and end take the same arguments so they pair up; the finally block closes the
            // sequence even if delete throws.
            ArgoUndoable.startUndoSequence(this, 30);
            try {
                selectionManager.delete();
            } finally {
                ArgoUndoable.endUndoSequence(this, 30);
            }
        }
    }
}
