/*
 * Opens the tip-of-the-day dialog through the ShowTipOfTheDay menu item and steps forward and back
 * through the tips, comparing the editor pane's text. It then clears the show-tip check box and
 * closes the dialog, expecting the dialog to be hidden and the start-up tips setting to be stored
 * as off.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.ui.ProjectBrowser;

public class TipOfTheDayDialogTest {

    @Test
    public void tipDialogFromTheHelpMenuStepsToTheNextTipAndItsCheckBoxTurnsTheStartTipsOff() throws Exception {
        ProjectBrowser pb = Running.start();
        SwingUtilities.invokeAndWait(() -> Dialogs.menuItem(pb.getJMenuBar(), "ShowTipOfTheDay").doClick());
        TipOfTheDayDialog dialog = Dialogs.waitFor(TipOfTheDayDialog.class, d -> true);
        JEditorPane tip = Dialogs.find(dialog, JEditorPane.class, p -> true);

        String first = tip.getText();
        click(dialog, "TipOfTheDayDialog.NextTipButton");
        // Next must change the shown text and Previous must bring back exactly the first tip, so
        // the pane's text is the only state compared.
        assertNotEquals(first, tip.getText());
        click(dialog, "TipOfTheDayDialog.PreviousTipButton");
        assertEquals(first, tip.getText());

        click(dialog, "TipOfTheDayDialog.ShowTipCheckBox");
        click(dialog, "TipOfTheDayDialog.CloseButton");
        assertFalse(dialog.isShowing());
        // Because the default passed here is true, the assert fails if the key was never written,
        // so closing must have stored false.
        assertFalse(Configuration.getBoolean(ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED, true));
    }

    /**
     * Finds a button of the dialog by its component name and clicks it on the event thread,
     * blocking until its listeners have finished.
     */
    private static void click(TipOfTheDayDialog dialog, String name) throws Exception {
        AbstractButton b = Dialogs.find(dialog, AbstractButton.class, x -> name.equals(x.getName()));
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }
}
