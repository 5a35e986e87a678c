/*
 * Checks that the Hide private features box of the settings dialog's View tab changes classes that
 * are already drawn. A class and an attribute are added through the diagram's tool and the
 * add-attribute action. The attribute is made private and must first show in the class's attribute
 * group. After one click on the box it must be gone, and after a second click it must be back. The
 * finally block resets the setting and closes the diagram, so later tests see private features.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.DiagramMouse.*;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.ui.SettingsDialog;
import com.belvidex.services.configuration.Configuration;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.pelvilix.uml.diagram.static_structure.ui.ActionAddAttribute;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.pelvilix.uml.diagram.static_structure.ui.FigClass;

public class SettingsTabViewTest {

    /** Edit > Settings, a click on Hide private features in the View tab, OK. */
    private static void clickHidePrivate() throws Exception {
        JMenuItem item = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "Settings");
        SwingUtilities.invokeAndWait(() -> item.doClick());
        // Waits for the settings dialog opened by the menu item.
        SettingsDialog dialog = Dialogs.waitFor(SettingsDialog.class, d -> true);
        // The check box is found by its shown text.
        JCheckBox box = Dialogs.find(dialog, JCheckBox.class, b -> "Hide private features".equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> box.doClick());
        Dialogs.click(dialog, "OK");
    }

    @Test
    public void hidingPrivateFeaturesChangesTheClassesAlreadyDrawn() throws Exception {
        Running.start();
        // Opens a new class diagram through DiagramMouse; it is closed again in the finally block.
        ArgoDiagram d = open(ActionClassDiagram.get());
        try {
            ArgoPresentationController pc = (ArgoPresentationController) d.getGraphController();
            place(tool(d, "Class"), 100, 100);
            // The placed class is the current target, which the attribute action below adds to.
            UmlClass c = (UmlClass) TargetManager.get().getTarget().getElement();
            perform(ActionAddAttribute.get());
            // After the action, the target is the new attribute.
            Attribute secret = (Attribute) TargetManager.get().getTarget().getElement();
            SwingUtilities.invokeAndWait(() -> secret.setVisibility(VisibilityKindEnum.VK_PRIVATE));
            FigClass fig = (FigClass) pc.presentationFor(c);
            // Waits for the attribute's own figure, then for it to be in the class's attribute
            // group.
            Object line = until(() -> pc.presentationFor(secret));
            assertTrue(until(() -> fig.getAttributesGroup().getFigs().contains(line)));

            clickHidePrivate();
            // Each click flips the setting, so the first one hides the line and the second shows
            // it again.
            assertTrue(until(() -> !fig.getAttributesGroup().getFigs().contains(line)));
            clickHidePrivate();
            assertTrue(until(() -> fig.getAttributesGroup().getFigs().contains(line)));
        } finally {
            // Turns the setting off even when a check fails, so later tests see private features.
            Configuration.setBoolean(ConfigurationKeys.KEY_HIDE_PRIVATE, false);
            close();
        }
    }
}
