// Stand-in for the old NetBeans API class org.openide.filesystems.LocalFileSystem: written from the project's calls, not from the library's source.
package org.openide.filesystems;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file system over a directory of the local disk.
 */
public class LocalFileSystem extends AbstractFileSystem {
    private File rootDirectory;

    /**
     * Sets the directory this file system shows.
     *
     * @throws IOException if it is not an existing directory
     */
    public void setRootDirectory(File root) throws PropertyVetoException, IOException {
        if (root == null || !root.isDirectory()) {
            throw new IOException("Not a directory: " + root);
        }
        rootDirectory = root;
    }

    public FileObject findResource(String name) {
        if (rootDirectory == null || name == null) {
            return null;
        }
        String path = normalize(name);
        File file = path.length() == 0 ? rootDirectory : new File(rootDirectory, path);
        return file.exists() ? new LocalFileObject(file) : null;
    }

    private static final class LocalFileObject extends FileObject {
        private final File file;

        LocalFileObject(File file) {
            this.file = file;
        }

        boolean isFolder() {
            return file.isDirectory();
        }

        InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }

        FileObject createData(String name, String ext) throws IOException {
            if (!file.isDirectory()) {
                throw new IOException(file + " is not a folder");
            }
            String fileName = (ext == null || ext.length() == 0) ? name : name + "." + ext;
            File data = new File(file, fileName);
            if (!data.exists() && !data.createNewFile()) {
                throw new IOException("Cannot create " + data);
            }
            return new LocalFileObject(data);
        }

        OutputStream getOutputStream() throws IOException {
            return new FileOutputStream(file);
        }

        public String toString() {
            return file.getPath();
        }
    }
}
