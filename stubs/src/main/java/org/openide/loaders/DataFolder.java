// Stand-in for the old NetBeans API class org.openide.loaders.DataFolder: written from the project's calls, not from the library's source.
package org.openide.loaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of entries kept in memory: sub-folders and instances, in the order they were put
 * in. The menus folder of the TopManager holds one sub-folder per menu ("File", "Diagrams", ...),
 * and these hold the instances of the menu entries for the main window's menu to read.
 */
public class DataFolder extends DataObject {
    private final List children = new ArrayList();

    public DataFolder(String name) {
        super(name);
    }

    /**
     * Gets the sub-folder of the given name, creating it if it is not there yet.
     */
    public static DataFolder create(DataFolder parent, String name) throws IOException {
        if (parent == null || name == null || name.length() == 0) {
            throw new IOException("Cannot create folder " + name + " in " + parent);
        }
        synchronized (parent.children) {
            DataObject existing = parent.find(name);
            if (existing instanceof DataFolder) {
                return (DataFolder) existing;
            }
            if (existing != null) {
                throw new IOException(name + " in " + parent.getName() + " is not a folder");
            }
            DataFolder folder = new DataFolder(name);
            parent.children.add(folder);
            return folder;
        }
    }

    /** The entries of this folder, in the order they were put in. */
    public DataObject[] getChildren() {
        synchronized (children) {
            return (DataObject[]) children.toArray(new DataObject[children.size()]);
        }
    }

    DataObject find(String name) {
        for (int i = 0; i < children.size(); i++) {
            DataObject child = (DataObject) children.get(i);
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    void add(DataObject child) {
        synchronized (children) {
            children.add(child);
        }
    }

    boolean remove(DataObject child) {
        synchronized (children) {
            return children.remove(child);
        }
    }

    Object lock() {
        return children;
    }

    public String toString() {
        return "DataFolder[" + getName() + "]";
    }
}
