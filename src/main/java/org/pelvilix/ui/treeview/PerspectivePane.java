/*
 * Shows an object tree in a tab with a toolbar above it. A combo box in the toolbar lists the
 * perspectives that TreePerspectiveManager offers for the class of the current root object.
 * setRoot records the root, refreshes that list, and builds a new model, renderer and cell editor
 * from the chosen perspective. Picking another perspective in the combo goes through
 * itemStateChanged into setCurPerspective, which applies it to the existing model and notifies
 * ItemListeners. Selected nodes are mapped back to their viewed objects, and saveTree writes the
 * hierarchy out as delimited text paths.
 */
package org.pelvilix.ui.treeview;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTab;
import com.belvidex.services.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.pelvilix.ui.ArgoAction;
import org.tigris.gef.ui.ToolBar;

public abstract class PerspectivePane extends XTab implements ItemSelectable, ItemListener, TreeSelectionListener, Cloneable {

    /**
     * Holds only ItemListener entries, which are added and removed through addItemListener and
     * removeItemListener and read by fireItemStateChanged.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * The last list fetched for the root's class; it is null until the first root is set, and
     * after that it is compared by equals to decide whether the combo must be rebuilt.
     */
    protected Vector perspectives;

    protected ToolBar toolBar;

    public JComboBox perspectiveCombo;

    /**
     * Null before any root is set; getCurPerspectiveName guards against that case.
     */
    protected TreePerspective curPerspective;

    protected JTree tree;

    /**
     * Stays null until setRoot gets a non-null argument; while it is null, setPerspectives does
     * nothing.
     */
    protected Object rootObject;

    /**
     * Same separator that writeNode puts between path segments in saved trees.
     */
    public final static String PATH_DELIM_CHAR = "@";

    protected final int depthLimit = 3;

    public PerspectivePane() {
        setLayout(new BorderLayout());
        toolBar = new ToolBar();
        toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolBar.putClientProperty("JToolBar.isRollover", java.lang.Boolean.TRUE);
        add(toolBar, BorderLayout.NORTH);
        tree = new PerspectiveTree(this);
        tree.setRowHeight(20);
        // Selecting a node does not expand its ancestors; expansion is left to expandRootRow.
        tree.setExpandsSelectedPaths(false);
        tree.setEditable(true);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // Because the root is hidden, row 0 is the first child of the model root, and that is the
        // row expandRootRow opens.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(this);

        JComponent treeScroller = new JScrollPane(tree);
        treeScroller.setBackground(Color.white);
        add(treeScroller, BorderLayout.CENTER);
        perspectiveCombo = new JComboBox();
        toolBar.add(perspectiveCombo);
        perspectiveCombo.addItemListener(this);

        // Any property change from the manager, whatever its name, rebuilds the perspective list
        // for the current root.
        TreePerspectiveManager.getInstance().addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent pce) {
                        setPerspectives();
                    }
                });
        // Returns at once here, because no root is set yet.
        setPerspectives();
    }

    public void addToolbarEntry(Component c) {
        toolBar.add(c);
    }

    public void addToolbarEntry(Action a) {
        JButton b = SwingFactory.makeToolBarButton(a);
        toolBar.add(b);
    }

    /** Set the root node 
		@param root the root node */
    public void setRoot(Object root) {

        // a null parameter doesn't change the root node 
        if (root == null)
            return;

        // this root is already set so the tree is alright
        if (rootObject == root)
            return;

        // release the listeners of the old root view
        Object oldRootNode = tree.getModel().getRoot();
        if (oldRootNode instanceof TreeView) {
            TreeView t = (TreeView) oldRootNode;
            t.removeAllListeners();
        }

        // now change the root node
        rootObject = root;

        // set new Perspectives of the new root object
        setPerspectives();

        // setPerspectives has just run for the new root, so curPerspective is one that suits its
        // class whenever the list changed. It may also have applied that perspective to the old
        // model before the new model is built here.
        if (curPerspective != null) {
            TreeViewModel tm = curPerspective.getTreeModel(root);
            TreeCellRenderer cellRenderer = curPerspective.getTreeCellRenderer();
            tree.setCellRenderer(cellRenderer);

            // Renderers based on DefaultTreeCellRenderer get a BetterTreeViewCellEditor built with
            // that renderer; any other renderer gets a plain DefaultTreeCellEditor with no
            // renderer.
            if (cellRenderer instanceof DefaultTreeCellRenderer) {
                TreeCellEditor tve = new BetterTreeViewCellEditor(
                        tree,
                        (DefaultTreeCellRenderer) cellRenderer);
                tree.setCellEditor(tve);
            } else {
                tree.setCellEditor(new DefaultTreeCellEditor(
                        tree,
                        null));
            }

            // The model is installed before expanding, because expandRow works on the rows of the
            // tree's current model.
            tree.setModel(tm);
            expandRootRow(tm);
        }
    }

    public Object getRoot() {
        return rootObject;
    }

    public Vector getPerspectives() {
        return perspectives;
    }

    public void setPerspectives() {
        if (rootObject == null) {
            return;
        }

        Vector p = TreePerspectiveManager.getInstance().getPerspectivesFor(
                rootObject.getClass());
        // The list is only replaced when the new set differs from the old list. For
        // example, old {A,B,C} and new {A,B} replaces the old list and the combo box.
        if (perspectives == null || !perspectives.equals(p)) {
            // p is stored as it is, and the combo gets a new model over that same vector.
            perspectives = p;
            DefaultComboBoxModel cbm = new DefaultComboBoxModel(perspectives);
            // The previous perspective is saved before the combo model changes and is kept if it
            // is still offered. For example, old B with new {A,B} keeps B, while new {A,C} falls
            // back to the manager's default for the root class.
            TreePerspective currPerp = curPerspective;
            perspectiveCombo.setModel(cbm);

            // if perspective doesn't belong
            // to the new root object class
            // reset the current perspective
            if (!p.contains(currPerp)) {
                // use default perspective of this root object
                currPerp =
                        TreePerspectiveManager.getInstance().getDefaultPerspective(
                                rootObject.getClass());
            }

            setCurPerspective(currPerp);
        }
    }

    public TreePerspective getCurPerspective() {
        return curPerspective;
    }

    public String getCurPerspectiveName() {
        return (curPerspective != null) ? curPerspective.getName() : null;
    }

    /**
     * tp must not be null, because its renderer, bundle and name are read below. Listeners first
     * get a DESELECTED event for the old perspective, which may be null, and then a SELECTED event
     * for the new one.
     */
    public void setCurPerspective(org.pelvilix.ui.treeview.TreePerspective tp) {

        fireItemStateChanged(new ItemEvent(this,
                ItemEvent.ITEM_STATE_CHANGED,
                curPerspective,
                ItemEvent.DESELECTED));

        curPerspective = tp;
        fireItemStateChanged(new ItemEvent(this,
                ItemEvent.ITEM_STATE_CHANGED,
                curPerspective,
                ItemEvent.SELECTED));

        tree.clearSelection();
        // If the combo showed a different item, it fires a SELECTED event that comes back into
        // this method through itemStateChanged with the same perspective. That nested call finds
        // the combo already matching, so the chain stops there.
        perspectiveCombo.setSelectedItem(curPerspective);

        // only a TreeViewModel can take the new perspective
        if (tree.getModel() instanceof TreeViewModel) {
            // Before setRoot, the tree holds the placeholder DefaultTreeModel, so only the
            // listeners, the combo and the action are updated.
            TreeViewModel tm = (TreeViewModel) tree.getModel();
            tm.setPerspective(curPerspective);

            TreeCellRenderer cellRenderer = curPerspective.getTreeCellRenderer();
            tree.setCellRenderer(cellRenderer);

            if (cellRenderer instanceof DefaultTreeCellRenderer) {
                TreeCellEditor tve = new BetterTreeViewCellEditor(
                        tree,
                        (DefaultTreeCellRenderer) cellRenderer);
                tree.setCellEditor(tve);
            } else {
                tree.setCellEditor(new DefaultTreeCellEditor(
                        tree,
                        null));
            }

            expandRootRow(tm);
        }

        setAction(
                new ArgoAction(curPerspective.getResourceBundle(), curPerspective.getName()));
    }

    // ****************************************
    // Selection handling
    // ****************************************

    /** Notify all registered ItemListeners. */
    protected void fireItemStateChanged(ItemEvent e) {
        // getListeners returns a new array, so listeners added or removed during dispatch do not
        // change this round.
        ItemListener list[] = listenerList.getListeners(ItemListener.class);

        for (int i = 0; i < list.length; i++) {
            list[i].itemStateChanged(e);
        }
    }

    /** Return the first selected object or null if no object selected . */
    public java.lang.Object getSelectedObject() {
        Object o[] = getSelectedObjects();
        // getSelectedObjects never returns null, so only the empty case needs handling.
        return o.length == 0 ? null : o[0];
    }

    /**
     * Return selected object(s). The return values is always <em>not</em>
     * null!
     */
    public Object[] getSelectedObjects() {

        LogManager.log.debug("[PerspectivePane] getSelectedObjects");

        Vector selection = new Vector();
        TreePath tps[] = tree.getSelectionPaths();
        if (tps != null) {
            for (int i = 0; i < tps.length; i++) {
                Object comp = tps[i].getLastPathComponent();
                LogManager.log.debug(
                        "[PerspectivePane] getSelectedObjects selected = " + comp);

                // TreeViewLabel nodes are skipped; every other node must be a TreeView, or the
                // cast fails.
                if (comp != null && (!(comp instanceof TreeViewLabel))) {
                    Object userObj = ((TreeView) comp).getViewedObject();
                    // The same viewed object can appear under several paths; two selected nodes
                    // that show one object give a single entry, in the order of the selection
                    // paths.
                    if (!selection.contains(userObj)) {
                        selection.add(userObj);
                    }
                }
            }
        }
        return selection.toArray();
    }

    // ****************************************
    // ItemListener implementation
    // ****************************************

    public void itemStateChanged(ItemEvent e) {
        // DESELECTED events from the combo are ignored, so each combo change switches the
        // perspective only once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setCurPerspective((TreePerspective) e.getItem());
        }
    }

    // ****************************************
    // ItemSelectable implementation
    // ****************************************

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    // ****************************************
    // TreeSelectionListener implementation
    // ****************************************

    public abstract void valueChanged(TreeSelectionEvent e);

    /** save the tree represented by this pane to a file.
		@param f the file
		@throws IOException
	*/
    public void saveTree(File f) throws IOException {

        // first line is the perspective, then one line per node path

        Writer writer = new BufferedWriter(new FileWriter(f));
        // The perspective is written through toString, which gives its localized name.
        writer.write(getCurPerspective() + "\n");

        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        // Writing starts at the first child of the hidden model root; the root itself and any
        // other children of it are not written.
        Object anonymousRoot = model.getChild(root, 0);
        writeNode(writer, model, anonymousRoot, 0, "");
        writer.close();
    }

    private void writeNode(
            Writer writer,
            TreeModel model,
            Object node,
            int current_depth,
            String currentPath)
            throws IOException {

        // A TreeView whose name is null or the text "null" is written with an empty name.
        String name = node.toString();

        if ((name == null || name.equals("null")) && node instanceof TreeView) {
            name = "";
        }

        // Example: node A with child B writes "A"; the child call then gets "A" as its path,
        // appends "@", and writes "A@B".
        if (!currentPath.equals(""))
            currentPath = currentPath + "@";

        writer.write(currentPath + name + "\n");

        int no_children = 0;
        // A leaf writes one line and stops; each child gets the path up to and including this
        // node's name.
        if ((no_children = model.getChildCount(node)) > 0) {
            for (int i = 0; i < no_children; i++) {
                writeNode(
                        writer,
                        model,
                        model.getChild(node, i),
                        current_depth + 1,
                        currentPath + name);
            }
        }
    }

    /**
     * Expands row 0, the first visible row under the hidden root; subclasses can override this and
     * use tm.
     */
    protected void expandRootRow(TreeModel tm) {
        // expand first row
        tree.expandRow(0);
    }

    /**
     * Tree that lets tree views decide whether they are editable and
     * tolerates a NullPointerException on key events with an undefined key code.
     */
    private static class PerspectiveTree extends JTree {

        // remember the outer class
        private final PerspectivePane owner;

        public PerspectiveTree(PerspectivePane outer) {
            // Starts with a one-node placeholder model until setRoot installs a perspective model.
            super(new DefaultTreeModel(new DefaultLeafView("root")));
            owner = outer;
        }

        protected void processKeyEvent(KeyEvent e) {
            // Only events with an undefined key code are wrapped, and all KEY_TYPED events fall in
            // this group. A NullPointerException from those events is logged as a warning and
            // dropped.
            if (e.getKeyCode() == KeyEvent.VK_UNDEFINED) {
                try {
                    super.processKeyEvent(e);
                } catch (NullPointerException exc) {
                    LogManager.log.warn("Run into JDK 1.4 bug around FocusManagement");
                }
            } else {
                super.processKeyEvent(e);
            }
        }

        /* here we decide if an editing operation is allowed. */
        public boolean isPathEditable(TreePath path) {
            // Final child of currentSelectionPath is the object that
            // should be renamed
            Object component = path.getLastPathComponent();

            // TreeView nodes decide for themselves; any other node falls back to JTree's rule,
            // which needs the tree to be editable.
            if (component instanceof TreeView) {
                TreeView treeView = (TreeView) component;
                return treeView.isEditable();
            } else {
                return super.isPathEditable(path);
            }
        }

    }

} /* end class PerspectivePane */
