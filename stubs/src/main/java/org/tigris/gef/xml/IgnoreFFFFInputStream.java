// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.xml;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Drops the character U+FFFF (UTF-8 bytes EF BF BF), which XML parsers reject, from a stream. */
public class IgnoreFFFFInputStream extends FilterInputStream {

    private final int[] pending = new int[3];
    private int npending = 0, ppos = 0;

    public IgnoreFFFFInputStream(InputStream in) { super(in); }

    public int read() throws IOException {
        if (ppos < npending) return pending[ppos++];
        while (true) {
            int b = in.read();
            if (b != 0xEF) return b;
            int b2 = in.read();
            if (b2 != 0xBF) { return pushBack(b, b2, -2); }
            int b3 = in.read();
            if (b3 != 0xBF) { return pushBack(b, b2, b3); }
            // U+FFFF: skip it
        }
    }

    private int pushBack(int b, int b2, int b3) {
        npending = 0;
        ppos = 0;
        if (b2 >= 0) pending[npending++] = b2;
        if (b3 >= 0) pending[npending++] = b3;
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (len == 0) return 0;
        int n = 0;
        while (n < len) {
            if (n > 0 && ppos >= npending && in.available() <= 0) break;
            int b = read();
            if (b < 0) return n == 0 ? -1 : n;
            buf[off + n++] = (byte) b;
        }
        return n;
    }

    public boolean markSupported() { return false; }
}
