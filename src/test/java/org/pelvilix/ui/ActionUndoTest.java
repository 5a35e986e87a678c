package org.pelvilix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.Test;
import org.pelvilix.kernel.ArgoRegistry;
import org.tigris.gef.presentation.Fig;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

public class ActionUndoTest {
    @Test
    public void undoTakesANewClassOffTheDiagramAndRedoBringsItBack() throws Exception {
        ProjectBrowser pb = Running.start();
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        Fig fig = Gestures.place("Class", 500, 300);
        assertNotNull(fig);
        ArgoAction.updateAllEnabled();
        assertTrue(ActionUndo.getUndoAction().isEnabled());

        Gestures.edt(() -> ActionUndo.getUndoAction().actionPerformed(new ActionEvent(pb, 0, "Undo")));
        assertFalse(Gestures.editor().figs().contains(fig));
        assertTrue(ActionRedo.getInstance().isEnabled());

        Gestures.edt(() -> ActionRedo.getInstance().actionPerformed(new ActionEvent(pb, 0, "Redo")));
        assertTrue(Gestures.editor().figs().contains(fig));
    }

    @Test
    public void undoIsDisabledOnceEverythingIsUndoneAlsoAfterANewStep() throws Exception {
        ProjectBrowser pb = Running.start();
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        ArgoRegistry.getInstance().restartUndo();
        for (int i = 0; i < 2; i++) {
            Fig fig = Gestures.place("Class", 500, 600 + 150 * i);
            Gestures.edt(() -> ActionUndo.getUndoAction().actionPerformed(new ActionEvent(pb, 0, "Undo")));
            assertFalse("step " + i, Gestures.editor().figs().contains(fig));
            assertFalse("step " + i, ActionUndo.getUndoAction().isEnabled());
        }
    }
}
