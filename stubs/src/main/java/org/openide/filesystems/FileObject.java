// Stand-in for the old NetBeans API class org.openide.filesystems.FileObject: written from the project's calls, not from the library's source.
package org.openide.filesystems;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder of a file system.
 */
public abstract class FileObject {

    /** Whether this is a folder. */
    abstract boolean isFolder();

    /** Opens the content of this file for reading. */
    abstract InputStream getInputStream() throws IOException;

    /** Creates the file name.ext in this folder, or finds it if it is there. */
    abstract FileObject createData(String name, String ext) throws IOException;

    /** Opens this file for writing, replacing its content. */
    abstract OutputStream getOutputStream() throws IOException;

    /**
     * Copies this file into the target folder under the name name.ext.
     *
     * @return the copy
     */
    public FileObject copy(FileObject target, String name, String ext) throws IOException {
        if (target == null || !target.isFolder()) {
            throw new IOException("Cannot copy " + this + " into " + target + ": not a folder");
        }
        if (isFolder()) {
            throw new IOException("Cannot copy the folder " + this);
        }
        FileObject dest = target.createData(name, ext);
        InputStream in = getInputStream();
        try {
            OutputStream out = dest.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return dest;
    }
}
