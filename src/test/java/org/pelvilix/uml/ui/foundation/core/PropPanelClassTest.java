/*
 * Edits a placed class through its property panel and checks the model. One test edits the name,
 * visibility and abstract flag. Another adds an attribute and returns to the class with Go Back to
 * see it listed. A third picks a stereotype from the typed proposals. props gives the details
 * pane's selected tab, and button finds a panel button by its localized tooltip, so controls are
 * found by what a user sees rather than by field names.
 */
package org.pelvilix.uml.ui.foundation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.pelvilix.ui.Gestures;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.StereotypeComboBox;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLTextField;

import com.belvidex.poseidon.Running;
import com.belvidex.services.i18n.Localizer;

public class PropPanelClassTest {

    private static java.awt.Container props() {
        return (java.awt.Container) ProjectBrowser.getInstance().getDetailsPane().getTabs().getSelectedComponent();
    }

    private static AbstractButton button(String tip) {
        return Gestures.find(props(), PropPanelButton.class, b -> tip.equals(b.getToolTipText()));
    }

    @Test
    public void nameVisibilityAndAbstractEditedInThePanelChangeTheClass() throws Exception {
        Running.start();
        FigNodeModelElement fig = (FigNodeModelElement) Gestures.place("Class", 300, 400);
        UmlClass c = (UmlClass) fig.getOwner();
        // Placing a class selects it, so the shown tab is expected to hold the class panel.
        assertTrue(Gestures.find(props(), PropPanelClass.class, p -> true) != null);
        JTextField name = Gestures.find(props(), UMLTextField.class, f -> true);
        assertEquals(c.getName(), name.getText());
        Gestures.edt(() -> {
            name.setText("Account");
            // postActionEvent fires the field's action, as pressing Enter would, which commits the
            // typed name.
            name.postActionEvent();
        });
        // The radio button and the check box are matched by their localized labels.
        Gestures.edt(() -> Gestures.find(props(), JRadioButton.class, b -> Localizer.get("UMLMenu", "private").equals(b.getText())).doClick());
        Gestures.edt(() -> Gestures.find(props(), UMLCheckBox.class, b -> Localizer.get("UMLMenu", "abstract").equals(b.getText())).doClick());

        assertEquals("Account", c.getName());
        assertEquals(VisibilityKindEnum.VK_PRIVATE, c.getVisibility());
        assertTrue(c.isAbstract());
        // An empty task on the event thread comes first, so any pending figure update has run
        // before the figure's name is checked.
        Gestures.edt(() -> {});
        assertEquals("Account", fig.getName());
    }

    @Test
    public void aNewAttributeShowsInTheListAfterGoingBackToTheClass() throws Exception {
        Running.start();
        UmlClass c = (UmlClass) Gestures.place("Class", 300, 600).getOwner();
        Gestures.edt(() -> button(Localizer.get("UMLMenu", "AddAttribute")).doClick());
        Attribute a = (Attribute) c.getFeature().get(0);
        // Adding an attribute switches the panel to that attribute, so the class panel is no
        // longer shown.
        assertTrue(Gestures.find(props(), PropPanelClass.class, p -> true) == null);

        Gestures.edt(() -> button(Localizer.get("Core", "GoBack")).doClick());
        PropPanelClass panel = Gestures.find(props(), PropPanelClass.class, p -> true);
        assertSame(c, panel.getTarget());
        // The attributes list is taken to be the list in the class panel that holds exactly one
        // entry.
        JList attributes = Gestures.find(panel, JList.class, l -> l.getModel().getSize() == 1);
        assertEquals(a.getName(), attributes.getModel().getElementAt(0).toString());
    }

    @Test
    public void aStereotypeOfTheJavaProfileIsOfferedAndSetOnTheClass() throws Exception {
        Running.start();
        UmlClass c = (UmlClass) Gestures.place("Class", 500, 400).getOwner();
        StereotypeComboBox box = Gestures.find(props(), StereotypeComboBox.class, b -> true);
        // Typing "uti" is expected to narrow the proposals to one stereotype, named utility; the
        // empty task that follows lets the proposal list update before it is counted.
        Gestures.edt(() -> box.type("uti"));
        Gestures.edt(() -> {});
        assertTrue(box.getProposalListLength() == 1);
        Gestures.edt(() -> box.hitReturn());
        assertEquals("utility", ((Stereotype) c.getStereotype().iterator().next()).getName());
    }
}
