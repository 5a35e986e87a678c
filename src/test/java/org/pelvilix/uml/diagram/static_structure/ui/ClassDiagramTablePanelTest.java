/*
 * Checks the table tab of the details pane for a class diagram. Two classes are placed and one
 * gets an attribute; then the diagram is selected and the tab is brought to the front. The classes
 * table must list both classes, and selecting a row must make that class the target and fill the
 * attributes table with its attribute.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.Running;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.DetailsPane;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.static_structure.ClassDiagramTableModel;

public class ClassDiagramTablePanelTest {

    @After
    public void closeDiagram() throws Exception {
        close();
        // The first tab is selected again on the event thread so that later tests do not start on
        // the table tab.
        Gestures.edt(() -> ProjectBrowser.getInstance().getDetailsPane().getTabs().setSelectedIndex(0));
    }

    @Test
    public void theTableTabListsTheClassesOfTheDiagramAndTheAttributesOfTheOneSelected() throws Exception {
        DetailsPane details = Running.start().getDetailsPane();
        ArgoDiagram d = open(ActionClassDiagram.get());
        place(tool(d, "Class"), 100, 100);
        // Placing a class leaves the new class as the current target, which is how a and b are
        // obtained.
        UmlClass a = (UmlClass) TargetManager.get().getTarget().getElement();
        place(tool(d, "Class"), 350, 100);
        UmlClass b = (UmlClass) TargetManager.get().getTarget().getElement();
        TargetManager.get().setSelectedItem(a);
        // The attribute is added to a, the selected item, and the new attribute then becomes the
        // target.
        perform(ActionAddAttribute.get());
        Attribute attr = (Attribute) TargetManager.get().getTarget().getElement();

        ClassDiagramTablePanel tab = Gestures.find(details, ClassDiagramTablePanel.class, t -> true);
        Gestures.edt(() -> {
            // The tab works on a diagram, so the diagram is made the target before the tab is
            // shown; the check that follows requires the tab to be enabled.
            TargetManager.get().setSelectedItem(d);
            details.getTabs().setSelectedComponent(tab);
        });
        assertTrue(details.getTabs().isEnabledAt(details.getTabs().indexOfComponent(tab)));
        JTable classes = Gestures.find(tab, JTable.class, t -> t.getModel() instanceof ClassDiagramTableModel);
        Vector rows = ((ClassDiagramTableModel) classes.getModel()).getRowObjects();
        assertEquals(2, rows.size());
        assertTrue(rows.containsAll(Arrays.asList(a, b)));

        // a click on the row of a selects it and shows its attribute beneath
        int row = rows.indexOf(a);
        // Selecting a row on the event thread must change the target to that row's class and fill
        // attributesModel with that class's one attribute.
        Gestures.edt(() -> classes.setRowSelectionInterval(row, row));
        assertEquals(a, TargetManager.get().getTarget().getElement());
        assertEquals(row, classes.getSelectedRow());
        assertEquals(Arrays.asList(attr), tab.attributesModel.getRowObjects());
        assertEquals(1, tab.attributesTable.getRowCount());
    }
}
