/*
 * Chooses which panel fills the tab for the current target and swaps it into the center of a
 * BorderLayout. setTarget looks up a style panel registered for the target's class, passing the
 * target on when that panel takes one. Otherwise it falls back to a single StylePanelFig that is
 * made when first needed and then reused. A null target gets the blank panel. refresh forwards to
 * whichever panel is shown.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.poseidon.ui.StylePanelFig;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;

/**
 * The style tab. It shows the style panel registered for the class of the target (for instance
 * the one of class diagrams); for other targets the panel of the selected figures, which follows
 * the selection itself.
 */
public class TabStyle extends TabSpawnable implements TabModelTarget {

    private Object target;
    /**
     * The panel now in the center. show compares against it by identity, so showing the same panel
     * again does no relayout.
     */
    private Component shownPanel;
    private StylePanelFig figPanel;
    private JPanel blankPanel = new JPanel();

    public TabStyle() {
        super("Style");
        setLayout(new BorderLayout());
        show(blankPanel);
    }

    private void show(Component panel) {
        if (panel != shownPanel) {
            if (shownPanel != null) {
                // Removing the old panel first keeps exactly one child in the center. revalidate
                // and repaint follow because Swing does not lay out a container again by itself
                // after add or remove.
                remove(shownPanel);
            }
            add(panel, BorderLayout.CENTER);
            shownPanel = panel;
            revalidate();
            repaint();
        }
    }

    public void setTarget(Object target) {
        this.target = target;
        Component panel = blankPanel;
        if (target != null) {
            Object registered = PanelManager.getInstance().findPanelFor(
                    target.getClass(), PanelManager.STYLE_PANELS, false);
            if (registered instanceof Component) {
                panel = (Component) registered;
                if (registered instanceof TabModelTarget) {
                    ((TabModelTarget) registered).setTarget(target);
                }
            } else {
                // Only targets without a registered panel reach here; the one fig panel is then
                // kept for every later such target.
                if (figPanel == null) {
                    figPanel = new StylePanelFig();
                }
                panel = figPanel;
            }
        }
        show(panel);
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        if (shownPanel instanceof TabModelTarget) {
            ((TabModelTarget) shownPanel).refresh();
        } else if (shownPanel == figPanel && figPanel != null) {
            figPanel.refresh();
        }
    }

    public boolean shouldBeEnabled() {
        // Every non-null target gets either a registered panel or the fig panel, so only a null
        // target disables the tab.
        return target != null;
    }
}
