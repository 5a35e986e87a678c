/*
 * Checks that the SelectAll item in the menus selects every fig on the current diagram, by
 * comparing the set of selected contents with the layer's figs.
 */
package com.belvidex.poseidon.ui;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;
import org.pelvilix.ui.Gestures;
import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.base.Selection;

import com.belvidex.poseidon.Running;

public class SelectAllActionTest {
    @Test
    public void selectAllOfTheEditMenuSelectsEveryFigOfTheDiagram() throws Exception {
        ProjectBrowser pb = Running.start();
        // Two classes are placed so that there is more than one fig to select.
        Gestures.place("Class", 1100, 100);
        Gestures.place("Class", 1100, 300);
        JMenuItem item = null;
        // Every menu is searched for an item named SelectAll. Null items, which JMenu.getItem
        // returns for separators, are skipped.
        for (int m = 0; m < pb.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = pb.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && "SelectAll".equals(menu.getItem(i).getName())) {
                    item = menu.getItem(i);
                }
            }
        }
        final JMenuItem selectAll = item;
        Gestures.edt(() -> selectAll.doClick());

        List figs = Gestures.editor().getLayerManager().getContents();
        HashSet selected = new HashSet();
        for (Object s : Gestures.editor().getSelectionManager().selections()) {
            // Each Selection wraps a fig, and getContent returns that fig, so the two sets can be
            // compared without regard to order.
            selected.add(((Selection) s).getContent());
        }
        assertEquals(new HashSet(figs), selected);
    }
}
