// Stand-in for the old NetBeans API class org.openide.loaders.InstanceDataObject: written from the project's calls, not from the library's source.
package org.openide.loaders;

import java.io.IOException;

/**
 * An entry of a folder that stands for an instance of a class, such as a menu action.
 */
public class InstanceDataObject extends DataObject {
    private final Class instanceClass;

    private InstanceDataObject(String name, Class instanceClass) {
        super(name);
        this.instanceClass = instanceClass;
    }

    /**
     * Puts an instance of the class under the given name into the folder. An entry of that name
     * and class that is there already is returned as it is.
     */
    public static InstanceDataObject create(DataFolder folder, String name, Class instanceClass)
        throws IOException {
        if (folder == null || instanceClass == null) {
            throw new IOException("No folder or class for instance " + name);
        }
        String entryName = name != null ? name : instanceClass.getName();
        synchronized (folder.lock()) {
            DataObject existing = folder.find(entryName);
            if (existing instanceof InstanceDataObject
                && ((InstanceDataObject) existing).instanceClass == instanceClass) {
                return (InstanceDataObject) existing;
            }
            if (existing != null) {
                throw new IOException(entryName + " exists in " + folder.getName());
            }
            InstanceDataObject ido = new InstanceDataObject(entryName, instanceClass);
            folder.add(ido);
            return ido;
        }
    }

    /**
     * Takes the instance of the class under the given name out of the folder.
     *
     * @return true if there was one
     */
    public static boolean remove(DataFolder folder, String name, Class instanceClass) {
        if (folder == null || instanceClass == null) {
            return false;
        }
        String entryName = name != null ? name : instanceClass.getName();
        synchronized (folder.lock()) {
            DataObject existing = folder.find(entryName);
            if (existing instanceof InstanceDataObject
                && ((InstanceDataObject) existing).instanceClass == instanceClass) {
                return folder.remove(existing);
            }
            return false;
        }
    }

    public Class instanceClass() {
        return instanceClass;
    }
}
