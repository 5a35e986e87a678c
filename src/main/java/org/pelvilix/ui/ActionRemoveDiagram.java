/*
 * A singleton action that deletes the current target's diagram after the user confirms. It is
 * enabled only while the target has a diagram. The removal runs inside an undo sequence so it can
 * be undone as one step. Afterwards the selection moves to the first diagram in the project's
 * list, or is cleared if the list is empty.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;
import org.tigris.gef.base.Diagram;

/**
 * Removes the diagram of the current target.
 *
 * @stereotype singleton
 */
public class ActionRemoveDiagram extends ChangeAction {

    private static ActionRemoveDiagram instance;

    static public synchronized ActionRemoveDiagram getInstance() {
		if(instance == null) {
			instance = new ActionRemoveDiagram();
		}
		return instance;
	}

    private ActionRemoveDiagram() {
        super("RemoveDiagram");
    }

    public boolean shouldBeEnabled() {
        return (TargetManager.get().getTarget().getDiagram()!=null);
    }

    /**
     * @param e The ActionEvent trigerring this action
     */
    public void actionPerformed(ActionEvent e) {
        // The list is fetched before the removal and read again after it to choose the next
        // selection.
        List diagrams = ArgoRegistry.getInstance().getProject().getDiagrams();
        Diagram diagram = TargetManager.get().getTarget().getDiagram();
        // Declining the dialog, or a missing diagram, leaves the project and selection unchanged.
        if (diagram != null && confirmRemoval()) {
            ArgoUndoable.startUndoSequence(this,30);
            try {
                diagram.remove();
            } finally {
                // The finally block closes the sequence even if remove throws, so the start and
                // end calls tagged 30 stay paired.
                ArgoUndoable.endUndoSequence(this,30);
            }
            if(diagrams.size()>0)
                TargetManager.get().setSelectedItem(diagrams.get(0));
            else
                TargetManager.get().setSelectedItems(null);
        }
        return;
    }

    /**
     * @return true if user wants to remove diagram
     */
    public boolean confirmRemoval() {
        // Tells the user that contained elements are kept. Only an explicit Yes returns true; No
        // or closing the dialog counts as refusal.
        String removeDes =
                Localizer.get("UMLMenu",
                                                "ContainedElementsNotRemoved");
        return JOptionPane.showConfirmDialog(ProjectBrowser.getInstance(),
                                             Localizer.get("UMLMenu", "SureRemoveDiagram") + "?\n\n" + removeDes,
                                             Localizer.get("Menu", "AskSure"),
                                             JOptionPane.YES_NO_OPTION)
                                             == JOptionPane.YES_OPTION;
    }

}
