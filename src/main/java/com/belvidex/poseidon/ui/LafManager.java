package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.incors.plaf.alloy.themes.acid.AcidTheme;
import com.incors.plaf.alloy.themes.bedouin.BedouinTheme;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Knows the looks and feels and the themes the user can choose in the settings dialog and the
 * theme menu. A choice is applied to all open windows and remembered in the configuration
 * (KEY_LAF_CLASS, KEY_LAF_THEME), from where init() restores it at the next start. The themes
 * are the colour sets of the Alloy look and feel; choosing one switches to Alloy.
 */
public final class LafManager {
    private static LafManager instance;

    /** The one Alloy look and feel, which keeps the current theme. */
    private final AlloyLookAndFeel alloy = new AlloyLookAndFeel();

    private final LafAction[] lafActions;
    private final ThemeAction[] themeActions;
    private LafAction currentLaf;

    private LafManager() {
        List lafs = new ArrayList();
        lafs.add(new LafAction(alloy.getName(), AlloyLookAndFeel.class.getName()));
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < installed.length; i++) {
            lafs.add(new LafAction(installed[i].getName(), installed[i].getClassName()));
        }
        lafActions = (LafAction[]) lafs.toArray(new LafAction[lafs.size()]);

        themeActions = new ThemeAction[] {
            new ThemeAction(new DefaultAlloyTheme()),
            new ThemeAction(new AcidTheme()),
            new ThemeAction(new BedouinTheme()),
            new ThemeAction(new GlassTheme())
        };
    }

    public static synchronized LafManager get() {
        if (instance == null) {
            instance = new LafManager();
        }
        return instance;
    }

    /**
     * Installs the look and feel at start: Alloy with its default theme at once, then, as soon as
     * the configuration is loaded, the look and feel and theme remembered there.
     */
    public static void init() {
        final LafManager manager = get();
        manager.restore();
        Configuration.addListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (Configuration.FILE_LOADED.equals(evt.getPropertyName())) {
                    manager.restore();
                }
            }
        });
    }

    /** Applies the look and feel and theme stored in the configuration. */
    private void restore() {
        String themeClass = Configuration.getString(ConfigurationKeys.KEY_LAF_THEME,
                                                    DefaultAlloyTheme.class.getName());
        for (int i = 0; i < themeActions.length; i++) {
            if (themeActions[i].theme.getClass().getName().equals(themeClass)) {
                alloy.setTheme(themeActions[i].theme, false);
            }
        }
        String lafClass = Configuration.getString(ConfigurationKeys.KEY_LAF_CLASS,
                                                  AlloyLookAndFeel.class.getName());
        LafAction laf = lafActions[0];
        for (int i = 0; i < lafActions.length; i++) {
            if (lafActions[i].className.equals(lafClass)) {
                laf = lafActions[i];
            }
        }
        laf.activate();
    }

    /** All looks and feels to choose from; Alloy comes first. */
    public LafAction[] getAll() {
        return lafActions;
    }

    public LafAction getCurrentLafAction() {
        return currentLaf;
    }

    public ThemeAction[] getThemeActions() {
        return themeActions;
    }

    /** The action of the theme the Alloy look and feel has now. */
    public ThemeAction getCurrentThemeAction() {
        Class current = alloy.getTheme().getClass();
        for (int i = 0; i < themeActions.length; i++) {
            if (themeActions[i].theme.getClass() == current) {
                return themeActions[i];
            }
        }
        return null;
    }

    /** Redraws all open windows with the look and feel now in use. */
    public void updateComponentUIs() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            SwingUtilities.updateComponentTreeUI(windows[i]);
        }
    }

    /**
     * Chooses one look and feel.
     */
    public class LafAction extends AbstractAction {
        private final String className;

        LafAction(String name, String className) {
            super(name);
            this.className = className;
        }

        /** Installs this look and feel, redraws the open windows and remembers the choice. */
        public void activate() {
            try {
                if (className.equals(AlloyLookAndFeel.class.getName())) {
                    UIManager.setLookAndFeel(alloy);
                } else {
                    UIManager.setLookAndFeel(className);
                }
            } catch (Exception e) {
                LogManager.log.error("[LafManager] cannot install look and feel " + className, e);
                return;
            }
            currentLaf = this;
            Configuration.setString(ConfigurationKeys.KEY_LAF_CLASS, className);
            updateComponentUIs();
        }

        public void actionPerformed(ActionEvent e) {
            activate();
        }

        public String toString() {
            return (String) getValue(NAME);
        }
    }

    /**
     * Chooses one theme of the Alloy look and feel.
     */
    public class ThemeAction extends AbstractAction {
        private final AlloyTheme theme;

        ThemeAction(AlloyTheme theme) {
            super(theme.getName());
            this.theme = theme;
        }

        /**
         * Gives Alloy this theme and remembers the choice; switches to Alloy if another look and
         * feel is in use.
         */
        public void activate() {
            alloy.setTheme(theme, false);
            Configuration.setString(ConfigurationKeys.KEY_LAF_THEME, theme.getClass().getName());
            if (UIManager.getLookAndFeel() == alloy) {
                updateComponentUIs();
            } else {
                lafActions[0].activate();
            }
        }

        public void actionPerformed(ActionEvent e) {
            activate();
        }

        public String toString() {
            return (String) getValue(NAME);
        }
    }
}
