// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes the drawing as Encapsulated PostScript: a bounding box of the drawing's size holding
 * the drawing as an RGB image.
 */
public class CmdSaveEPS extends CmdSaveGraphics {

    public CmdSaveEPS() { super("SaveEncapsulatedPostScript"); }

    protected String getFileExtension() { return "eps"; }

    protected void saveGraphics(OutputStream s, Editor ed, Rectangle r) throws IOException {
        BufferedImage img = renderImage(ed, r);
        int w = img.getWidth(), h = img.getHeight();
        PrintStream ps = new PrintStream(s, false, "US-ASCII");
        ps.print("%!PS-Adobe-3.0 EPSF-3.0\n");
        ps.print("%%Creator: diagram editor\n");
        ps.print("%%BoundingBox: 0 0 " + w + " " + h + "\n");
        ps.print("%%LanguageLevel: 2\n");
        ps.print("%%Pages: 1\n");
        ps.print("%%EndComments\n");
        ps.print("%%Page: 1 1\n");
        ps.print("gsave\n");
        ps.print("/rowdata " + (w * 3) + " string def\n");
        ps.print(w + " " + h + " scale\n");
        ps.print(w + " " + h + " 8 [" + w + " 0 0 -" + h + " 0 " + h + "]\n");
        ps.print("{currentfile rowdata readhexstring pop} false 3 colorimage\n");
        char[] hex = "0123456789abcdef".toCharArray();
        StringBuffer line = new StringBuffer();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                for (int sh = 16; sh >= 0; sh -= 8) {
                    int b = (rgb >> sh) & 0xff;
                    line.append(hex[b >> 4]).append(hex[b & 15]);
                }
                if (line.length() >= 72) { ps.print(line); ps.print('\n'); line.setLength(0); }
            }
        }
        if (line.length() > 0) { ps.print(line); ps.print('\n'); }
        ps.print("grestore\n");
        ps.print("showpage\n");
        ps.print("%%Trailer\n");
        ps.print("%%EOF\n");
        ps.flush();
    }
}
