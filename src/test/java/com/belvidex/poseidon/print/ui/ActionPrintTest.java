/*
 * Checks that each of the three print actions opens the registration dialog with a message about
 * printing, rather than printing.
 */
package com.belvidex.poseidon.print.ui;

import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.ui.RegistrationDialog;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.Test;
import org.pelvilix.ui.ArgoAction;

public class ActionPrintTest {

    /** This edition has no printing: the menu's print actions only tell so. */
    @Test
    public void printPageSetupAndPrintDiagramsShowThatTheFeatureIsNotAvailable() throws Exception {
        Running.start();
        ArgoAction[] actions = { ActionPrint.get(), PageSetupAction.getInstance(), PrintDiagramsAction.getInstance() };
        for (ArgoAction action : actions) {
            // For each action in turn, the action runs through Dialogs.later and the dialog is
            // found. Its text area is checked for Printing, and the dialog is closed by the text
            // of its first button before the next action runs.
            Dialogs.later(() -> action.actionPerformed(null));
            RegistrationDialog d = Dialogs.waitFor(RegistrationDialog.class, x -> true);
            assertTrue(Dialogs.find(d, JTextArea.class, t -> true).getText().contains("Printing"));
            JButton close = Dialogs.find(d, JButton.class, b -> true);
            Dialogs.click(d, close.getText());
        }
    }
}
