/*
 * Flips the selected state of the CheckNode a user clicks in a tree, then has the model redraw it.
 * When the node's selection mode is 4, its path is also expanded on select and collapsed on
 * deselect.
 */
package com.belvidex.poseidon.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NodeSelectionListener extends MouseAdapter {
    protected JTree tree;

    public NodeSelectionListener(JTree tree) {
        this.tree = tree;
    }

    public void mouseClicked(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // A click that misses every row gives row -1, which yields a null path, so clicks on empty
        // space do nothing.
        int row = tree.getRowForLocation(x, y);
        TreePath path = tree.getPathForRow(row);
        if (path != null) {
            CheckNode node = (CheckNode) path.getLastPathComponent();
            boolean isSelected = !(node.isSelected());
            node.setSelected(isSelected);
            if (node.getSelectionMode() == 4) {
                if (isSelected) {
                    tree.expandPath(path);
                } else {
                    tree.collapsePath(path);
                }
            }
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            // Fires a change event so the row is repainted with its new state.
            model.nodeChanged(node);
            // the root node needs a revalidate to be redrawn
            if (row == 0) {
                tree.revalidate();
                tree.repaint();
            }
        }
    }
}
