/*
 * Checks that an initial value typed into the attribute property panel reaches both the model and
 * the class figure. A class is placed, and the add attribute button found by its localized tooltip
 * creates an attribute and shows its panel. Typing 5 into the expression field sets the initial
 * value body. The figure's attribute compartment then ends with "= 5".
 */
package org.pelvilix.uml.ui.foundation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import org.junit.Test;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.pelvilix.uml.diagram.static_structure.ui.FigClass;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLExpressionBodyField;

import com.belvidex.poseidon.Running;
import com.belvidex.services.i18n.Localizer;

public class PropPanelAttributeTest {

    private static Container props() {
        // The details pane's selected tab is the property panel of the current target, so each
        // lookup sees the panel currently shown.
        return (Container) ProjectBrowser.getInstance().getDetailsPane().getTabs().getSelectedComponent();
    }

    @Test
    public void anInitialValueTypedInThePanelIsStoredAndShownOnTheClass() throws Exception {
        Running.start();
        FigClass fig = (FigClass) Gestures.place("Class", 300, 800);
        UmlClass c = (UmlClass) fig.getOwner();
        // The tooltip is localized, so the button is matched against the same resource string
        // rather than against fixed text.
        String add = Localizer.get("UMLMenu", "AddAttribute");
        Gestures.edt(() -> Gestures.find(props(), PropPanelButton.class, b -> add.equals(b.getToolTipText())).doClick());
        // The class starts without features, so its first feature is the attribute just added.
        Attribute a = (Attribute) c.getFeature().get(0);
        UMLExpressionBodyField init = Gestures.find(props(), UMLExpressionBodyField.class, f -> true);
        Gestures.edt(() -> init.replaceSelection("5"));

        assertEquals("5", a.getInitialValue().getBody());
        // The compartment text updates after the model change, so it is polled and not read at
        // once.
        assertTrue(DiagramMouse.until(() -> fig.getAttributesGroup().toString().endsWith("= 5")));
    }
}
