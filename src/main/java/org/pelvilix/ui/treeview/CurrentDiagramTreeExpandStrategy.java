/*
 * Chooses which tree path to expand when one element appears at several places in the tree. A path
 * under the diagram currently shown in the ProjectBrowser wins; otherwise the first selection path
 * is used.
 */
package org.pelvilix.ui.treeview;

import javax.swing.tree.TreePath;

import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.base.Diagram;

public class CurrentDiagramTreeExpandStrategy implements TreeExpandStrategy {

    public CurrentDiagramTreeExpandStrategy() {
        super();
    }

    public TreePath getExpandPathForSelection(TreePath[] selectedPath) {
        if (selectedPath.length > 1) {
            ProjectBrowser pb = ProjectBrowser.getInstance();
            Diagram diagram = pb.getCurrentDiagram();

            // prefer the path whose parent is the current diagram
            for (int i = 0; i < selectedPath.length; ++i) {
                TreePath parentTreePath = selectedPath[i].getParentPath();
                TreeView parentView =
                    (TreeView) parentTreePath.getLastPathComponent();
                if (parentView.getViewedObject() == diagram) {
                    return parentTreePath;
                }
            }
        }

        // Reached with a single path or when no parent matches; an empty array yields null.
        return selectedPath.length > 0 ? selectedPath[0] : null;
    }
}
