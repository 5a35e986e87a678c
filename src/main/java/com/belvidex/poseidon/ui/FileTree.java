package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is meant to take over the functionality of a <code>JFileChooser</code>. It implements
 * lazy loading of the directories of a file system.
 */
public class FileTree extends JTree {
    /**
     * Creates a new <code>FileTree</code> instance.
     * 
     * @param dir the node to load first (it's parents will be loaded as well)
     * @exception SecurityException
     */
    public FileTree(String dir) throws SecurityException {
        // The model is installed only after the root node has loaded its children, so the tree
        // starts without one.
        super((TreeModel) null);
        
        putClientProperty("JTree.lineStyle", "Angled");

        // find our parents
        File tree = new File(Utils.getCanonicalPath(dir));
        // Collects each ancestor from the selected directory up to, but not including, the file
        // system root. For example, "/home/a/b" gives [b, a, home] with "/" as the top.
        List dirs = new ArrayList(15);
        File parent;
        while ((parent = tree.getParentFile()) != null) {
            dirs.add(tree);
            tree = parent;
        }
        String topPath = tree.getAbsolutePath();

        // Load the nodes
        FileNode top = new FileNode(null, topPath);
        // An armed load also loads the first subdirectory of every child, so children that have
        // subdirectories show an expand handle.
        top.loadChildren(true);
        DefaultTreeModel model = new DefaultTreeModel(top);
        setModel(model);
        addTreeExpansionListener(new ExpansionListener());

        // The expansion listener is already attached, so each expand in expandToFile loads the
        // children of the next level.
        expandToFile(dirs, top);
    }

    private void expandToFile(List dirs, FileNode parentNode) {
        this.expandRow(0);
        DefaultMutableTreeNode node = parentNode;

        // Walks the collected directories from the root downwards. If a name is not found among
        // the children, the search for the next name stays under the same node, and the deepest
        // match is selected.
        for (int i = dirs.size() - 1; i > -1; i--) {
            String name = ((File) dirs.get(i)).getName();
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
                FileNode child = (FileNode) children.nextElement();
                if (child.getName2().equals(name)) {
                    TreePath path = new TreePath(child.getPath());
                    this.expandPath(path);
                    node = child;
                    break;
                }
            }
        }

        TreePath nodePath = new TreePath(node.getPath());
        this.scrollPathToVisible(nodePath);
        this.setSelectionPath(nodePath);
        
    }

    /**
     * <em>Purpose:</em> Gets the pathname associated with <code>path</code>.
     * 
     * @return The pathname
     * @param path The a TreePath identifing a node
     */
    public String getPathName(TreePath path) {
        Object last = path.getLastPathComponent();
        if (last instanceof FileNode)
            return ((FileNode) last).file.getAbsolutePath();
        return null;
    }

    /**
     * <em>Purpose:</em> Gets the File object associated with <code>path</code>.
     * 
     * @return The file
     * @param path The a TreePath identifing a node
     */
    public File getFile(TreePath path) {
        Object last = path.getLastPathComponent();
        if (last instanceof FileNode)
            return ((FileNode) last).file;
        return null;
    }

    protected class ExpansionListener implements TreeExpansionListener {
        public void treeExpanded(TreeExpansionEvent event) {
            TreePath path = event.getPath();
            JTree tree = (JTree) event.getSource();

            FileNode node = (FileNode) path.getLastPathComponent();
            // loadChildren returns false for a node that is already loaded, so the model is told
            // only when the listing really changed.
            if (node.loadChildren(true)) {
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                model.nodeStructureChanged(node);
            }
        }

        public void treeCollapsed(TreeExpansionEvent event) {
            // Don't need to handle
        }
    }

    /**
     * A tree node for one file system entry. Only directories report children. If the file does
     * not exist, it stays a leaf with no user object.
     */
    protected static class FileNode extends DefaultMutableTreeNode {
        protected File file;

        protected String name;

        protected boolean loaded;

        protected boolean stale;

        protected boolean directory;

        public FileNode(File parent, String name) throws SecurityException {
            this.name = name;

            file = new File(parent, name);

            // Semantic assumption -- we don't traverse points to non-existant
            // files
            if (!file.exists())
                return;
            directory = file.isDirectory();
            setUserObject(file);
        }

        public boolean isLeaf() {
            return !directory;
        }

        public boolean getAllowsChildren() {
            return directory;
        }

        public String toString() {
            return name;
        }

        public String getName2() {
            return name;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof FileNode))
                return false;
            FileNode toCmp = (FileNode) obj;
            if (toCmp.getParent() != getParent())
                return false;
            return name.equals(toCmp.getName2());
        }

        /**
         * Loads the sub directories of this node. When <code>arm</code> is false, only the first
         * sub directory is loaded and the node is marked stale so it is reloaded later.
         */
        boolean loadChildren(boolean arm) {
            // A non-armed load adds at most one probe child and marks the node stale. A later
            // armed load replaces that child with the full listing.
            boolean result = false;
            if (loaded)
                return result;

            // Remove previous node listing
            if (stale) {
                // Drops the single probe child so that the full listing does not add it a second
                // time.
                removeAllChildren();
                stale = false;
            }

            // Create file children
            String[] children = file.list();
            // unreadable directories have no listing
            if (children == null) {
                // File.list returns null when the directory cannot be read. That case is treated
                // as an empty directory.
                children = new String[0];
            }
            for (int i = 0; i < children.length; i++) {
        		// Entries whose names start with "." are never shown.
        		if (children[i].startsWith("."))
        			continue;
        		File currFile = new File(file, children[i]);
        		try {
            		if (currFile.isDirectory()) {
            			FileNode child = new FileNode(file, children[i]);
            			add(child);
            			if (arm) {
            				// Each child loads only one grandchild, just enough to make it
            				// expandable.
            				child.loadChildren(false);
					    }
            			result = true;
            			if (!arm) {
            				break;
            			}
            		}
				} catch (Throwable t) {
					// ignore
				}
            }
            // A non-armed pass that finds no subdirectory counts as fully loaded, so the node is
            // not listed again.
            if (!arm && result) {
            	stale = true;
            }
            else {
            	loaded = true;
            }
            return result;
        }
    }
}
