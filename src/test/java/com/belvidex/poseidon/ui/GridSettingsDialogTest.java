/*
 * Tests the grid settings dialog opened from the AdjustGridAction menu item. With snap on and a
 * spacing of 20, a placed class lands on multiples of 20; with snap off, it lands where it was
 * placed; and an empty spacing entry leaves the stored spacing unchanged. Both tests put the
 * dialog's values back in a finally block and close it with OK, so later tests see the settings
 * they started with.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertEquals;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.pelvilix.uml.diagram.ui.Drawing;
import org.tigris.gef.presentation.Fig;

public class GridSettingsDialogTest {

    @Test
    public void withSnapOnAPlacedFigLandsOnTheSnapGridAndWithSnapOffWhereItWasPut() throws Exception {
        Running.start();
        Drawing.tool(ActionClassDiagram.get());
        // the first placement makes the new diagram's editor the current one, which the dialog sets
        Gestures.place("Class", 60, 60);

        JMenuItem item = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "AdjustGridAction");
        SwingUtilities.invokeAndWait(() -> item.doClick());
        GridSettingsDialog dialog = Dialogs.waitFor(GridSettingsDialog.class, d -> true);
        // The snap check box is the one whose action is a GridSnapAction.
        JCheckBox snap = Dialogs.find(dialog, JCheckBox.class, b -> b.getAction() instanceof GridSnapAction);
        // the second combo box of the dialog is the snap spacing
        JComboBox[] combos = new JComboBox[2];
        // The predicate stores the first combo box in slot 0 and each later one in slot 1, and
        // always returns false so the search visits every combo box. If there are more than two,
        // slot 1 ends up holding the last one.
        Dialogs.find(dialog, JComboBox.class, c -> { combos[combos[0] == null ? 0 : 1] = c; return false; });
        try {
            SwingUtilities.invokeAndWait(() -> combos[1].setSelectedItem("20"));
            if (!snap.isSelected()) SwingUtilities.invokeAndWait(() -> snap.doClick());
            Fig onGrid = Gestures.place("Class", 233, 247);
            // A class placed at 233, 247 must end up at a position divisible by 20 on both axes.
            assertEquals(0, onGrid.getX() % 20);
            assertEquals(0, onGrid.getY() % 20);

            SwingUtilities.invokeAndWait(() -> snap.doClick());
            Fig free = Gestures.place("Class", 501, 247);
            // With snap off, x is the click point minus half the width, so the fig is centred on
            // the click.
            assertEquals(501 - free.getWidth() / 2, free.getX());
        } finally {
            // Snap is turned back on and the spacing set to 4 before OK.
            if (!snap.isSelected()) SwingUtilities.invokeAndWait(() -> snap.doClick());
            SwingUtilities.invokeAndWait(() -> combos[1].setSelectedItem("4"));
            Dialogs.click(dialog, "OK");
        }
    }

    @Test
    public void anEmptiedSnapSpacingKeepsTheStoredSpacing() throws Exception {
        Running.start();
        JMenuItem item = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "AdjustGridAction");
        SwingUtilities.invokeAndWait(() -> item.doClick());
        GridSettingsDialog dialog = Dialogs.waitFor(GridSettingsDialog.class, d -> true);
        JComboBox[] combos = new JComboBox[2];
        Dialogs.find(dialog, JComboBox.class, c -> { combos[combos[0] == null ? 0 : 1] = c; return false; });
        // The stored spacing is read with 4 as the default when none is stored.
        int stored = Configuration.getInteger(ConfigurationKeys.KEY_GRID_SNAP_SPACING, 4);
        try {
            SwingUtilities.invokeAndWait(() -> combos[1].setSelectedItem(""));
            // Selecting an empty entry must leave the stored spacing unchanged.
            assertEquals(stored, Configuration.getInteger(ConfigurationKeys.KEY_GRID_SNAP_SPACING, 4));
        } finally {
            SwingUtilities.invokeAndWait(() -> combos[1].setSelectedItem(Integer.toString(stored)));
            Dialogs.click(dialog, "OK");
        }
    }
}
