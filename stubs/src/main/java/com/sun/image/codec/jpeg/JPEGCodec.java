// Stand-in for the JPEG codec com.sun.image.codec.jpeg: written from the project's calls, not from the library's source; it hands on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Makes JPEG encoders.
 */
public final class JPEGCodec {

    private JPEGCodec() {
    }

    /** An encoder that writes JPEG images to the stream. */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
