package org.pelvilix.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.LafManager;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * A menu containing a list of themes (aka Pluggable Look and Feel) to choose from.
 */
public class ThemeMenu extends JMenu  {

	   /**
     * Construct a menu of Themes for pluggable l&f.
     * 
     * @param name the name for the menu
     * @param tip the tooltip for the menu
     */
    public ThemeMenu(String name, String tip) {
        super(new ArgoAction(name, tip));
        // One button group makes the theme items mutually exclusive. The item whose action is
        // identical to the current theme action starts selected.
        ButtonGroup group = new ButtonGroup();
        LafManager.ThemeAction[] actions = LafManager.get().getThemeActions();
        for (int i = 0; i < actions.length; i++) {
            LafManager.ThemeAction b = actions[i];
            JRadioButtonMenuItem mi = SwingFactory.makeRadioButtonMenuItem(b);
            group.add(mi);
            add(mi);
            if (b == LafManager.get().getCurrentThemeAction()) {
                mi.setSelected(true);
            }
        }
    } 
}
