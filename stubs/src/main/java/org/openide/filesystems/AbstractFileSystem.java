// Stand-in for the old NetBeans API class org.openide.filesystems.AbstractFileSystem: written from the project's calls, not from the library's source.
package org.openide.filesystems;

/**
 * A file system whose files are found by their resource path, "dir/name.ext".
 */
public abstract class AbstractFileSystem {

    /**
     * Finds the file or folder at the given path.
     *
     * @return the file or folder, or null if there is none
     */
    public abstract FileObject findResource(String name);

    /** Cuts the leading and trailing slashes off a resource path. */
    static String normalize(String name) {
        String path = name.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
