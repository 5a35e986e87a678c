/*
 * Undo action, enabled only when undo is switched on in configuration and the checkpoint manager
 * reports something to undo; triggering it undoes through ArgoUndoable, passing itself and 99.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;

import java.awt.event.ActionEvent;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoable;

public class ActionUndo extends ArgoAction
{

    private static ActionUndo undoAction = null;

    public static synchronized ActionUndo getUndoAction()
    {
        if(undoAction == null)
            undoAction = new ActionUndo();
        return undoAction;
    }

    private ActionUndo()
    {
        super("Undo");
    }

    public boolean shouldBeEnabled()
    {
        // The configuration switch is checked first, so turning undo off disables the action even
        // when checkpoints exist.
        if(!Configuration.getBoolean(ConfigurationKeys.KEY_UNDO_ENABLED))
            return false;
        return ArgoRegistry.getInstance().getCheckpointManager().canUndo();
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ArgoUndoable.undo(this, 99);
        super.actionPerformed(actionevent);
    }

}
