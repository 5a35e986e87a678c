/*
 * Checks that Delete From Model removes a class only when the user confirms. delete selects the
 * figure, starts the action on the event thread and answers its confirmation with the given
 * option. Answering no leaves the class in both the diagram and the model. Answering yes removes
 * the figure and deletes the class from the repository.
 */
package org.pelvilix.uml.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.presentation.Fig;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

public class ActionDeleteFromModelTest {

    private static void delete(Fig fig, int option) throws Exception {
        Gestures.edt(() -> Gestures.editor().getSelectionManager().select(fig));
        // invokeLater rather than invokeAndWait, so this thread goes on to Gestures.answer while
        // the action waits for the confirmation.
        SwingUtilities.invokeLater(() -> ActionDeleteFromModel.get().actionPerformed(
            new ActionEvent(ProjectBrowser.getInstance(), 0, "DeleteFromModel")));
        Gestures.answer(option);
    }

    @Test
    public void aConfirmedDeleteRemovesTheClassFromTheModelAndTheDiagram() throws Exception {
        Running.start();
        Fig fig = Gestures.place("Class", 900, 400);
        UmlClass c = (UmlClass) fig.getOwner();
        assertTrue(ActionDeleteFromModel.get().shouldBeEnabled());

        delete(fig, JOptionPane.NO_OPTION);
        assertTrue(Gestures.editor().figs().contains(fig));
        assertTrue(ModelElementFactory.getInstance().getCurrentModel().getOwnedElement().contains(c));

        // The id is taken before the confirmed delete, because afterwards the class can only be
        // checked through a repository lookup that returns null.
        String id = c.refMofId();
        delete(fig, JOptionPane.YES_OPTION);
        assertFalse(Gestures.editor().figs().contains(fig));
        assertNull(MDRepositoryCreator.getRepository().getByMofId(id));
    }
}
