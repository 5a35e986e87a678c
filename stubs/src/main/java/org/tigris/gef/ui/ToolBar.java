// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.ui;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.base.CmdSetMode;

/**
 * A toolbar of the editor: actions that set a mode become toggle buttons, and the button pressed
 * last stays pressed while its mode is active; other actions become plain buttons.
 */
public class ToolBar extends JToolBar {

    public ToolBar() {
        setFloatable(false);
    }

    public JButton add(Action a) {
        if (!(a instanceof CmdSetMode) && !(a instanceof CmdCreateNode)) {
            JButton pb = super.add(a);
            pb.setFocusable(false);
            return pb;
        }
        JToggleButton b = new JToggleButton(a);
        if (a.getValue(Action.SMALL_ICON) != null) b.setText(null);
        b.setToolTipText((String) a.getValue(Action.SHORT_DESCRIPTION));
        b.setFocusable(false);
        b.addActionListener(e -> {
            unpressAllButtons();
            b.setSelected(true);
        });
        super.add(b);
        return null;
    }

    /** Releases every pressed button (when the editor is back in its default mode). */
    public void unpressAllButtons() {
        Component[] cs = getComponents();
        for (int i = 0; i < cs.length; i++)
            if (cs[i] instanceof JToggleButton) ((AbstractButton) cs[i]).setSelected(false);
    }
}
