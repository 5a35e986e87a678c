/*
 * Checks the undo and redo actions of a running application with undo switched on in the
 * configuration. A placed class must disappear on undo and return on redo. Undo must become
 * disabled once its history is empty. A delete from the model must not be recorded as a step.
 * After adding and renaming an attribute in the details panel, one undo must still remove the
 * class placed just before. The last test uses UndoStack directly, with a capacity of three, to
 * show which steps stay undoable after a new step follows some undoes.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.UndoStack;
import org.pelvilix.uml.diagram.static_structure.ui.ActionAddAttribute;
import org.pelvilix.uml.ui.ActionDeleteFromModel;
import org.pelvilix.uml.ui.UMLTextField;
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
        // Enabled states are refreshed by hand, so the assert sees the step the placement
        // recorded.
        ArgoAction.updateAllEnabled();
        assertTrue(ActionUndo.getUndoAction().isEnabled());

        Gestures.edt(() -> ActionUndo.getUndoAction().actionPerformed(new ActionEvent(pb, 0, "Undo")));
        // The same Fig object must leave the editor's figures on undo and return to them on redo.
        assertFalse(Gestures.editor().figs().contains(fig));
        assertTrue(ActionRedo.getInstance().isEnabled());

        Gestures.edt(() -> ActionRedo.getInstance().actionPerformed(new ActionEvent(pb, 0, "Redo")));
        assertTrue(Gestures.editor().figs().contains(fig));
    }

    @Test
    public void undoIsDisabledOnceEverythingIsUndoneAlsoAfterANewStep() throws Exception {
        ProjectBrowser pb = Running.start();
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        // Restarting the history before the loop means each pass starts with only the class just
        // placed as a step.
        ArgoRegistry.getInstance().restartUndo();
        // The second pass checks that a step recorded after everything was undone still leaves
        // undo disabled once it, too, is undone.
        for (int i = 0; i < 2; i++) {
            Fig fig = Gestures.place("Class", 500, 600 + 150 * i);
            Gestures.edt(() -> ActionUndo.getUndoAction().actionPerformed(new ActionEvent(pb, 0, "Undo")));
            assertFalse("step " + i, Gestures.editor().figs().contains(fig));
            assertFalse("step " + i, ActionUndo.getUndoAction().isEnabled());
        }
    }

    private static void undo() throws Exception {
        Gestures.edt(() -> ActionUndo.getUndoAction().actionPerformed(new ActionEvent(ProjectBrowser.getInstance(), 0, "Undo")));
    }

    @Test
    public void aDeleteFromModelIsNoUndoStepAndLaterUndoesBringNoFigureOfTheDeletedClassBack() throws Exception {
        ProjectBrowser pb = Running.start();
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        Fig gone = Gestures.place("Class", 300, 900);
        Gestures.edt(() -> Gestures.editor().getSelectionManager().select(gone));
        // The delete is posted with invokeLater, so this thread can answer the confirmation with
        // Yes.
        SwingUtilities.invokeLater(() -> ActionDeleteFromModel.get().actionPerformed(new ActionEvent(pb, 0, "DeleteFromModel")));
        Gestures.answer(JOptionPane.YES_OPTION);
        // Undo is disabled right after the delete, so no earlier step, including the placement of
        // the deleted class, is left to undo.
        assertFalse(ActionUndo.getUndoAction().isEnabled());

        Fig fig = Gestures.place("Class", 700, 900);
        // The only step now is placing the new class; undoing it removes that figure, must not
        // restore the deleted one, and leaves nothing further to undo.
        undo();
        assertFalse(Gestures.editor().figs().contains(fig));
        assertFalse(Gestures.editor().figs().contains(gone));
        assertFalse(ActionUndo.getUndoAction().isEnabled());
    }

    @Test
    public void anAttributeAddedAndRenamedInThePanelLeavesTheNextUndoToTheDiagramStepBeforeIt() throws Exception {
        Running.start();
        Configuration.setBoolean(ConfigurationKeys.KEY_UNDO_ENABLED, true);
        ArgoRegistry.getInstance().restartUndo();
        Fig fig = Gestures.place("Class", 500, 1000);
        // Adds an attribute to the selected class; its name field is then taken from the selected
        // tab of the details pane.
        Gestures.edt(() -> ActionAddAttribute.get().perform(false));
        // An empty task on the event thread lets the work queued by the add be handled before the
        // panel is searched.
        Gestures.edt(() -> {});
        JTextField name = Gestures.find((java.awt.Container) ProjectBrowser.getInstance().getDetailsPane().getTabs().getSelectedComponent(), UMLTextField.class, f -> true);
        Gestures.edt(() -> name.setText("total"));
        // A single undo must reach the placement, so the attribute's add and rename must not stand
        // above it as separate undo steps.
        undo();
        assertFalse(Gestures.editor().figs().contains(fig));
    }

    @Test
    public void aStepAfterUndoesInAFullHistoryLeavesOnlyTheKeptStepsToUndo() {
        // With capacity 3, pushing A to D keeps B, C and D; two undoes leave B current; pushing E
        // drops the undone C and D, so walking back reads E and then B.
        UndoStack stack = new UndoStack(3);
        for (String step : new String[] {"A", "B", "C", "D"}) stack.push(step);
        stack.undo();
        stack.undo();
        stack.push("E");
        String undone = "";
        // The current item is read before each undo, so the string lists the steps newest first.
        while (stack.isUndoAvailable()) {
            undone += stack.getCurrentItem();
            stack.undo();
        }
        assertEquals("EB", undone);
    }
}
