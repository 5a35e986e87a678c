// Stand-in for the JPEG codec com.sun.image.codec.jpeg: written from the project's calls, not from the library's source; it hands on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes images as JPEG to a stream, through javax.imageio.
 */
public class JPEGImageEncoder {
    private final OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes the image as JPEG. JPEG has no alpha channel, so an image with one is first drawn
     * onto an opaque image.
     *
     * @throws ImageFormatException if no JPEG writer is available
     */
    public void encode(BufferedImage image) throws IOException, ImageFormatException {
        BufferedImage rgb = image;
        if (image.getColorModel().hasAlpha()) {
            rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, java.awt.Color.white, null);
            g.dispose();
        }
        if (!ImageIO.write(rgb, "jpg", out)) {
            throw new ImageFormatException("No JPEG writer available");
        }
        out.flush();
    }
}
