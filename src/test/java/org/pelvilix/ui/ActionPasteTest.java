/*
 * Checks copy and paste at two levels. Through the actions, a class figure copied in one diagram
 * and pasted into a new class diagram must give a new figure for the same model element. At the
 * model level, an attribute cloned and added to another class, as paste does, must keep its
 * initial value after the original class is deleted.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.Test;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.uml.diagram.static_structure.ui.ClassDiagramAction;
import org.tigris.gef.presentation.Fig;

import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

public class ActionPasteTest {
    @Test
    public void aClassCopiedAndPastedIntoASecondDiagramShowsThereWithTheSameElement() throws Exception {
        ProjectBrowser pb = Running.start();
        Fig original = Gestures.place("Class", 700, 100);
        Gestures.edt(() -> Gestures.editor().getSelectionManager().select(original));
        // Enabled states are recomputed explicitly, so the copy action reflects the new selection
        // before it is checked.
        ArgoAction.updateAllEnabled();
        assertTrue(ActionCopy.getInstance().isEnabled());
        Gestures.edt(() -> ActionCopy.getInstance().actionPerformed(new ActionEvent(pb, 0, "Copy")));

        Object first = pb.getCurrentDiagram();
        // Creating a class diagram makes it the current one, as the assertNotSame below checks, so
        // the paste lands in the empty new diagram.
        Gestures.edt(() -> ClassDiagramAction.getInstance().actionPerformed(new ActionEvent(pb, 0, "ClassDiagram")));
        ArgoDiagram second = pb.getCurrentDiagram();
        try {
            assertNotSame(first, second);
            Gestures.edt(() -> ActionPaste.getInstance().actionPerformed(new ActionEvent(pb, 0, "Paste")));

            // The new diagram held no figures before, so exactly one figure means the paste added
            // one.
            assertEquals(1, Gestures.editor().figs().size());
            Fig pasted = (Fig) Gestures.editor().figs().get(0);
            assertNotSame(original, pasted);
            // Same owner but a different figure: pasting into another diagram adds a second view
            // of the existing class rather than a copy of it.
            assertSame(original.getOwner(), pasted.getOwner());
        } finally {
            // Removing the second diagram and reselecting the first returns the browser to its
            // earlier diagram, even when an assert above failed.
            Gestures.edt(() -> {
                second.remove();
                TargetManager.get().setSelectedItem(first);
            });
        }
    }

    @Test
    public void anAttributePastedIntoAnotherClassKeepsItsInitialValueWhenTheOriginalIsDeleted() throws Exception {
        Running.start();
        // A new project gives the classes made here their own model, apart from the figures of the
        // other test.
        Running.newProject();
        Model model = (Model) Running.project().getModel();
        ModelElementFactory factory = ModelElementFactory.getInstance();
        UmlClass person = factory.createClass("Person", model);
        Attribute age = factory.createAttribute(person);
        age.setInitialValue(factory.createExpression("java", "3"));

        // the clone CmdPasteModelElement adds to each selected class
        Attribute pasted = (Attribute) ModelElementHelpers.getInstance().cloneFeature(age);
        ModelElementHelpers.getInstance().addFeature(pasted, factory.createClass("Team", model));
        // Deleting Person together with its original attribute must leave the clone's initial
        // value intact, which holds only if the clone does not depend on the original's
        // expression.
        Gestures.edt(() -> ModelElementDestructor.getInstance().removeElement(person));

        assertEquals("3", pasted.getInitialValue().getBody());
    }
}
