/*
 * Tests choosing a theme from the View menu's theme submenu, saving it with the configuration, and
 * getting it back when the configuration is loaded. LafManager.init runs on the event thread
 * first, and the theme items are also clicked on the event thread. The finally block writes back
 * the starting look-and-feel class and the default theme, saves and reloads, so the look and feel
 * returns to its starting class.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.ThemeMenu;

public class LafManagerTest {

    /**
     * Finds the menu named View, then its ThemeMenu submenus, and returns the first item whose
     * text equals the theme name. It throws AssertionError when no item matches.
     */
    private static JMenuItem themeItem(String name) {
        JMenuBar bar = ProjectBrowser.getInstance().getJMenuBar();
        JMenu view = null;
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if ("View".equals(bar.getMenu(i).getName())) view = bar.getMenu(i);
        }
        for (int i = 0; i < view.getItemCount(); i++) {
            if (view.getItem(i) instanceof ThemeMenu) {
                JMenu themes = (JMenu) view.getItem(i);
                for (int j = 0; j < themes.getItemCount(); j++) {
                    if (name.equals(themes.getItem(j).getText())) return themes.getItem(j);
                }
            }
        }
        throw new AssertionError("no theme " + name);
    }

    private static void click(JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }

    @Test
    public void aThemeChosenInTheThemeMenuIsUsedAndComesBackFromTheSavedSettings() throws Exception {
        Running.start();
        final String before = UIManager.getLookAndFeel().getClass().getName();
        SwingUtilities.invokeAndWait(() -> LafManager.init());
        try {
            click(themeItem("Acid"));
            assertTrue(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel);
            assertTrue(((AlloyLookAndFeel) UIManager.getLookAndFeel()).getTheme() instanceof AcidTheme);
            // Acid is saved here, so the load below has a stored theme to go back to.
            click(Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "SaveConfiguration"));

            click(themeItem("Glass"));
            assertTrue(((AlloyLookAndFeel) UIManager.getLookAndFeel()).getTheme() instanceof GlassTheme);
            // Glass is chosen but not saved, so loading the configuration must bring Acid back.
            SwingUtilities.invokeAndWait(() -> Configuration.load());
            assertTrue(((AlloyLookAndFeel) UIManager.getLookAndFeel()).getTheme() instanceof AcidTheme);
            // After the reload, the current look-and-feel action must be the first one LafManager
            // lists.
            assertSame(LafManager.get().getAll()[0], LafManager.get().getCurrentLafAction());
        } finally {
            // the later tests run with the look and feel they started with
            SwingUtilities.invokeAndWait(() -> {
                Configuration.setString(ConfigurationKeys.KEY_LAF_CLASS, before);
                Configuration.setString(ConfigurationKeys.KEY_LAF_THEME, DefaultAlloyTheme.class.getName());
                Configuration.save();
                Configuration.load();
            });
            assertEquals(before, UIManager.getLookAndFeel().getClass().getName());
        }
    }
}
