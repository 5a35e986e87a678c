// Stand-in for the old NetBeans API class org.openide.loaders.DataObject: written from the project's calls, not from the library's source.
package org.openide.loaders;

/**
 * An entry of a folder: a sub-folder or an instance.
 */
public abstract class DataObject {
    private final String name;

    DataObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
