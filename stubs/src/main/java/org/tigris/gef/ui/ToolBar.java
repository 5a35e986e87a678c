// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.base.CmdSetMode;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.presentation.JGraph;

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
        // heard before the action: the mode goes to the editor shown beside this toolbar
        b.addActionListener(e -> {
            JGraph g = findGraph(getParent());
            if (g != null) Globals.curEditor(g.getEditor());
            unpressAllButtons();
            b.setSelected(true);
        });
        super.add(b);
        return null;
    }

    /**
     * With a flow layout the tools wrap into rows at the width the tool bar's parent gives it;
     * the tool bar is then as high as all its rows.
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        Container p = getParent();
        if (!(getLayout() instanceof FlowLayout) || p == null || p.getWidth() == 0) return d;
        FlowLayout fl = (FlowLayout) getLayout();
        Insets pi = p.getInsets(), in = getInsets();
        int max = p.getWidth() - pi.left - pi.right - in.left - in.right - 2 * fl.getHgap();
        int x = 0, row = 0, h = in.top + in.bottom + fl.getVgap();
        Component[] cs = getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) continue;
            Dimension c = cs[i].getPreferredSize();
            if (x > 0 && x + c.width > max) {
                h += row + fl.getVgap();
                x = 0;
                row = 0;
            }
            x += (x > 0 ? fl.getHgap() : 0) + c.width;
            row = Math.max(row, c.height);
        }
        d.height = Math.max(d.height, h + row + fl.getVgap());
        return d;
    }

    private static JGraph findGraph(Container c) {
        if (c == null) return null;
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JGraph) return (JGraph) cs[i];
            if (cs[i] instanceof Container) {
                JGraph g = findGraph((Container) cs[i]);
                if (g != null) return g;
            }
        }
        return null;
    }

    /** Releases every pressed button (when the editor is back in its default mode). */
    public void unpressAllButtons() {
        Component[] cs = getComponents();
        for (int i = 0; i < cs.length; i++)
            if (cs[i] instanceof JToggleButton) ((AbstractButton) cs[i]).setSelected(false);
    }
}
