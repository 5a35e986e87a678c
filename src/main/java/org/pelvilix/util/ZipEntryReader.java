package org.pelvilix.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the current entry of a zip stream as a stream of its own: it ends at the end of the
 * entry, and closing it does not close the zip stream, so a reader (e.g. a SAX parser that
 * closes its input) can be given one entry after the other. nextEntry() moves on.
 */
public class ZipEntryReader extends InputStream {

    private ZipInputStream zin;

    public ZipEntryReader(ZipInputStream zin) {
        this.zin = zin;
    }

    /** Moves to the next entry; null at the end of the archive. */
    public ZipEntry nextEntry() throws IOException {
        return zin.getNextEntry();
    }

    public int read() throws IOException {
        return zin.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return zin.read(b, off, len);
    }

    public int available() throws IOException {
        return zin.available();
    }

    public long skip(long n) throws IOException {
        return zin.skip(n);
    }

    /** Leaves the zip stream open. */
    public void close() throws IOException {
    }
}
