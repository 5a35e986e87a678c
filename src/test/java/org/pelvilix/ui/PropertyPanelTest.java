/*
 * Checks that the property panel of an association end, a tall panel, still gives its fields their
 * full preferred height at the window size the program starts with. Two classes are placed and an
 * association is drawn between their centres. The test waits until the edge can be hit midway,
 * selects the association's second end, and measures the first showing text field of the selected
 * details tab.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Container;

import org.junit.Test;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;
import org.pelvilix.uml.diagram.DiagramMouse;
import org.pelvilix.uml.ui.UMLTextField;
import org.tigris.gef.presentation.Fig;

import com.belvidex.poseidon.Running;

public class PropertyPanelTest {

    @Test
    public void theFieldsOfATallPanelGetTheirHeightAtTheDefaultWindowSize() throws Exception {
        Running.start();
        // The centres of the two classes, at the same height, so the association runs level.
        java.awt.Point a = Gestures.place("Class", 200, 1000).center();
        java.awt.Point b = Gestures.place("Class", 500, 1000).center();
        DiagramMouse.draw(DiagramMouse.tool((ArgoDiagram) ProjectBrowser.getInstance().getCurrentDiagram(),
            "Association"), a.x, a.y, b.x, b.y);
        // Waits until a figure can be hit halfway between the centres, on the association's line.
        Fig edge = DiagramMouse.until(() -> Gestures.editor().hit((a.x + b.x) / 2, a.y));
        AssociationEnd end = (AssociationEnd) ((UmlAssociation) edge.getOwner()).getConnection().get(1);
        // Selecting the end makes the details pane show its panel; the next empty task lets the
        // panel lay itself out.
        Gestures.edt(() -> TargetManager.get().setSelectedItem(end));
        Gestures.edt(() -> {});
        Container props = (Container) ProjectBrowser.getInstance().getDetailsPane().getTabs().getSelectedComponent();
        // The first text field that is showing, since the panel may hold hidden ones.
        UMLTextField name = Gestures.find(props, UMLTextField.class, f -> f.isShowing());
        assertTrue(name.getHeight() >= name.getPreferredSize().height);
    }
}
