// Stand-in for the old NetBeans API class org.openide.filesystems.JarFileSystem: written from the project's calls, not from the library's source.
package org.openide.filesystems;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * A read-only file system over the entries of a jar file.
 */
public class JarFileSystem extends AbstractFileSystem {
    private JarFile jar;

    /**
     * Sets the jar file this file system shows.
     *
     * @throws IOException if it cannot be opened as a jar
     */
    public void setJarFile(File file) throws PropertyVetoException, IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("Not a jar file: " + file);
        }
        JarFile newJar = new JarFile(file);
        if (jar != null) {
            jar.close();
        }
        jar = newJar;
    }

    public FileObject findResource(String name) {
        if (jar == null || name == null) {
            return null;
        }
        String path = normalize(name);
        ZipEntry entry = jar.getEntry(path);
        if (entry == null) {
            entry = jar.getEntry(path + "/");
        }
        return entry != null ? new JarFileObject(entry) : null;
    }

    private final class JarFileObject extends FileObject {
        private final ZipEntry entry;

        JarFileObject(ZipEntry entry) {
            this.entry = entry;
        }

        boolean isFolder() {
            return entry.isDirectory();
        }

        InputStream getInputStream() throws IOException {
            return jar.getInputStream(entry);
        }

        FileObject createData(String name, String ext) throws IOException {
            throw new IOException("The jar file system is read-only");
        }

        OutputStream getOutputStream() throws IOException {
            throw new IOException("The jar file system is read-only");
        }

        public String toString() {
            return jar.getName() + "!/" + entry.getName();
        }
    }
}
