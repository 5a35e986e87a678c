package org.pelvilix.ui;

import com.belvidex.poseidon.model_management.ui.AddRelatedEdgesAction;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.pelvilix.uml.UMLTransferable;
import org.pelvilix.ui.treeview.PerspectivePane;
import org.pelvilix.ui.treeview.TreePerspective;

/**
 * A navigator tab: the project's model and diagrams as a tree under one
 * perspective. Selecting in the tree selects the application's target, and a
 * target selected elsewhere is selected and made visible in the tree.
 */
public class NavigatorPane extends PerspectivePane
    implements TargetManager.Listener, TargetManager.BulkUpdateListener {

    /** actions added to the tree's popup menu */
    private Vector additionalPopupActions = new Vector();

    /** true while the tree selection follows a target change */
    private boolean updatingSelection = false;

    /** true while a bulk update runs */
    private boolean bulkUpdating = false;

    public NavigatorPane() {
        super();
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
        });
        // Dragging the selected elements onto the current diagram shows them there: the
        // drop mode puts its drop target on the diagram editor as the drag starts.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
            tree, DnDConstants.ACTION_COPY, new DragGestureListener() {
                public void dragGestureRecognized(DragGestureEvent e) {
                    Object[] selected = getSelectedObjects();
                    if (selected.length == 0) {
                        return;
                    }
                    new AddRelatedEdgesAction("AddRelatedEdges").actionPerformed(
                        new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null));
                    UMLTransferable t = new UMLTransferable();
                    t.setPayload(new Vector(Arrays.asList(selected)));
                    e.startDrag(null, t);
                }
            });
    }

    private void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || additionalPopupActions.isEmpty()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        JPopupMenu popup = new JPopupMenu();
        for (Iterator it = additionalPopupActions.iterator(); it.hasNext();) {
            Action a = (Action) it.next();
            if (a instanceof ArgoAction) {
                ((ArgoAction) a).updateEnabled();
            }
            popup.add(a);
        }
        popup.show(tree, e.getX(), e.getY());
    }

    public void addAdditionalPopupmenuAction(ArgoAction action) {
        if (!additionalPopupActions.contains(action)) {
            additionalPopupActions.add(action);
        }
    }

    public void removeAdditionalPopupmenuAction(ArgoAction action) {
        additionalPopupActions.remove(action);
    }

    /**
     * The tree's selection becomes the application's target.
     */
    public void valueChanged(TreeSelectionEvent e) {
        if (updatingSelection || bulkUpdating) {
            return;
        }
        Object[] selected = getSelectedObjects();
        if (selected.length > 0) {
            TargetManager.get().setSelectedItems(this, Arrays.asList(selected));
        }
    }

    /**
     * Selects the new target's elements (or its diagram) in the tree and makes
     * the path chosen by the perspective's expand strategy visible.
     */
    public void handleTargetChanged(Target oldTarget, Target newTarget) {
        if (bulkUpdating || newTarget == null || newTarget.getSource() == this
            || curPerspective == null) {
            return;
        }
        List objects = new ArrayList(newTarget.getElements());
        if (objects.isEmpty()) {
            objects.addAll(newTarget.getDiagrams());
        }
        TreePath[] paths = curPerspective.getSelectionPathsTo(objects, tree.getModel());
        updatingSelection = true;
        try {
            tree.setSelectionPaths(paths);
            if (paths.length > 0) {
                TreePath expand = curPerspective.getExpandPathForSelection(paths);
                if (expand != null) {
                    tree.makeVisible(expand);
                    tree.scrollPathToVisible(expand);
                }
            }
        } finally {
            updatingSelection = false;
        }
    }

    public void bulkUpdateHandler(boolean state) {
        bulkUpdating = state;
    }

    /**
     * A new navigator tab with the same perspective and root.
     */
    public Object clone() {
        NavigatorPane copy = new NavigatorPane();
        copy.setRoot(getRoot());
        TreePerspective perspective = getCurPerspective();
        if (perspective != null) {
            copy.setCurPerspective(perspective);
        }
        for (Iterator it = additionalPopupActions.iterator(); it.hasNext();) {
            copy.addAdditionalPopupmenuAction((ArgoAction) it.next());
        }
        return copy;
    }
}
