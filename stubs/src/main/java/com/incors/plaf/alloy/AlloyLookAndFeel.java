// Stand-in for the commercial look and feel com.incors.plaf.alloy: written from the project's calls, not from the library's source; a plain look and feel over Swing's Metal.
package com.incors.plaf.alloy;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * A look and feel over Swing's Metal whose colours come from an AlloyTheme. While it is the
 * look and feel in use, its theme is Metal's current theme; the theme in use before is put back
 * when another look and feel takes over.
 */
public class AlloyLookAndFeel extends MetalLookAndFeel {
    private AlloyTheme theme = new DefaultAlloyTheme();
    private MetalTheme previousTheme;

    public String getName() {
        return "Alloy";
    }

    public String getID() {
        return "Alloy";
    }

    public String getDescription() {
        return "Alloy look and feel: Metal with the colours of an Alloy theme";
    }

    public AlloyTheme getTheme() {
        return theme;
    }

    /**
     * Sets the theme. If this is the look and feel in use, its defaults are made again from the
     * new colours; with updateNow the open windows are redrawn with them at once, otherwise the
     * caller updates them.
     */
    public void setTheme(AlloyTheme newTheme, boolean updateNow) {
        if (newTheme == null) {
            return;
        }
        theme = newTheme;
        if (UIManager.getLookAndFeel() == this) {
            try {
                UIManager.setLookAndFeel(this);
            } catch (UnsupportedLookAndFeelException e) {
                // cannot happen: Metal is supported everywhere
            }
            if (updateNow) {
                java.awt.Window[] windows = java.awt.Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    SwingUtilities.updateComponentTreeUI(windows[i]);
                }
            }
        }
    }

    public void initialize() {
        previousTheme = MetalLookAndFeel.getCurrentTheme();
        MetalLookAndFeel.setCurrentTheme(theme);
        super.initialize();
    }

    public void uninitialize() {
        super.uninitialize();
        if (previousTheme != null) {
            MetalLookAndFeel.setCurrentTheme(previousTheme);
            previousTheme = null;
        }
    }
}
