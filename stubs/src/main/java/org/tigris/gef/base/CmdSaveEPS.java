// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.AttributedCharacterIterator;
import java.util.List;

/**
 * Writes the drawing as Encapsulated PostScript: a bounding box of the drawing's size holding the
 * figs drawn as PostScript lines, shapes and text.
 */
public class CmdSaveEPS extends CmdSaveGraphics {

    public CmdSaveEPS() { super("SaveEncapsulatedPostScript"); }

    protected String getFileExtension() { return "eps"; }

    protected void saveGraphics(OutputStream s, Editor ed, Rectangle r) throws IOException {
        PrintStream ps = new PrintStream(s, false, "ISO-8859-1");
        ps.print("%!PS-Adobe-3.0 EPSF-3.0\n");
        ps.print("%%Creator: diagram editor\n");
        ps.print("%%BoundingBox: 0 0 " + r.width + " " + r.height + "\n");
        ps.print("%%LanguageLevel: 2\n");
        ps.print("%%Pages: 1\n");
        ps.print("%%EndComments\n");
        ps.print("%%Page: 1 1\n");
        ps.print("gsave\n");
        // the drawing's coordinates: y goes down from the top left corner of the area
        ps.print("0 " + r.height + " translate 1 -1 scale " + (-r.x) + " " + (-r.y) + " translate\n");
        ps.print("1 setlinewidth 0 setlinejoin 0 setlinecap\n");
        PSGraphics g = new PSGraphics(ps);
        g.setClip(r.x, r.y, r.width, r.height);
        List layers = ed.getLayerManager().getLayers();
        for (int i = 0; i < layers.size(); i++) {
            Layer l = (Layer) layers.get(i);
            if (!(l instanceof LayerGrid) && !l.isHidden()) l.paint(g);
        }
        ps.print("grestore\n");
        ps.print("showpage\n");
        ps.print("%%Trailer\n");
        ps.print("%%EOF\n");
        ps.flush();
    }

    /** A Graphics that writes what is drawn as PostScript; images are left out. */
    private static class PSGraphics extends Graphics {
        private static final Graphics MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

        private final PrintStream ps;
        private Color color = Color.black;
        private Font font = new Font("Dialog", Font.PLAIN, 12);
        private int dx, dy;
        private Rectangle clip;

        PSGraphics(PrintStream ps) { this.ps = ps; }

        public Graphics create() {
            PSGraphics g = new PSGraphics(ps);
            g.color = color; g.font = font; g.dx = dx; g.dy = dy;
            g.clip = clip == null ? null : new Rectangle(clip);
            return g;
        }

        public void translate(int x, int y) {
            dx += x; dy += y;
            if (clip != null) clip.translate(-x, -y);
        }

        public Color getColor() { return color; }
        public void setColor(Color c) { if (c != null) color = c; }
        public void setPaintMode() { }
        /**
         * Unlike the AWT Graphics contract, in which XOR mode makes later drawing alternate
         * between the current colour and the given one, the mode is ignored here, so everything is
         * still drawn in the current colour.
         */
        public void setXORMode(Color c) { }
        public Font getFont() { return font; }
        public void setFont(Font f) { if (f != null) font = f; }
        public FontMetrics getFontMetrics(Font f) { return MEASURE.getFontMetrics(f); }
        public Rectangle getClipBounds() { return clip == null ? null : new Rectangle(clip); }
        public void clipRect(int x, int y, int w, int h) {
            Rectangle r = new Rectangle(x, y, w, h);
            clip = clip == null ? r : clip.intersection(r);
        }
        public void setClip(int x, int y, int w, int h) { clip = new Rectangle(x, y, w, h); }
        public Shape getClip() { return getClipBounds(); }
        public void setClip(Shape s) { clip = s == null ? null : s.getBounds(); }
        /**
         * Unlike the AWT Graphics contract, which copies the pixels of the area shifted by (dx,
         * dy), this does nothing, so no PostScript is written for it.
         */
        public void copyArea(int x, int y, int w, int h, int dx, int dy) { }
        public void dispose() { }

        private void rgb() {
            ps.print(color.getRed() / 255f + " " + color.getGreen() / 255f + " " + color.getBlue() / 255f + " setrgbcolor ");
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
            rgb();
            ps.print("newpath " + (x1 + dx) + " " + (y1 + dy) + " moveto " + (x2 + dx) + " " + (y2 + dy) + " lineto stroke\n");
        }

        public void drawRect(int x, int y, int w, int h) {
            rgb();
            ps.print((x + dx) + " " + (y + dy) + " " + w + " " + h + " rectstroke\n");
        }

        public void fillRect(int x, int y, int w, int h) {
            rgb();
            ps.print((x + dx) + " " + (y + dy) + " " + w + " " + h + " rectfill\n");
        }

        public void clearRect(int x, int y, int w, int h) {
            Color c = color;
            color = Color.white;
            fillRect(x, y, w, h);
            color = c;
        }

        private void roundRect(int x, int y, int w, int h, int aw, int ah, String op) {
            rgb();
            int r = Math.min(Math.min(aw, ah) / 2, Math.min(w, h) / 2);
            x += dx; y += dy;
            ps.print("newpath " + (x + r) + " " + y + " moveto "
                + (x + w) + " " + y + " " + (x + w) + " " + (y + h) + " " + r + " arct "
                + (x + w) + " " + (y + h) + " " + x + " " + (y + h) + " " + r + " arct "
                + x + " " + (y + h) + " " + x + " " + y + " " + r + " arct "
                + x + " " + y + " " + (x + w) + " " + y + " " + r + " arct closepath " + op + "\n");
        }

        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { roundRect(x, y, w, h, aw, ah, "stroke"); }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { roundRect(x, y, w, h, aw, ah, "fill"); }

        /**
         * An arc of the ellipse in (x, y, w, h), angles in degrees counter-clockwise on the screen
         * (which is clockwise in the drawing's flipped coordinates).
         */
        private void arc(int x, int y, int w, int h, int start, int extent, boolean pie, String op) {
            if (w <= 0 || h <= 0) return;
            rgb();
            double cx = x + dx + w / 2.0, cy = y + dy + h / 2.0;
            ps.print("newpath matrix currentmatrix " + cx + " " + cy + " translate " + (w / 2.0) + " " + (h / 2.0) + " scale ");
            if (pie) ps.print("0 0 moveto ");
            ps.print("0 0 1 " + (-start) + " " + (-(start + extent)) + (extent >= 0 ? " arcn" : " arc"));
            ps.print((pie ? " closepath" : "") + " setmatrix " + op + "\n");
        }

        public void drawOval(int x, int y, int w, int h) { arc(x, y, w, h, 0, 360, false, "stroke"); }
        public void fillOval(int x, int y, int w, int h) { arc(x, y, w, h, 0, 360, false, "fill"); }
        public void drawArc(int x, int y, int w, int h, int s, int e) { arc(x, y, w, h, s, e, false, "stroke"); }
        public void fillArc(int x, int y, int w, int h, int s, int e) { arc(x, y, w, h, s, e, true, "fill"); }

        private void poly(int[] xs, int[] ys, int n, String op) {
            if (n <= 0) return;
            rgb();
            ps.print("newpath " + (xs[0] + dx) + " " + (ys[0] + dy) + " moveto");
            for (int i = 1; i < n; i++) ps.print(" " + (xs[i] + dx) + " " + (ys[i] + dy) + " lineto");
            ps.print(" " + op + "\n");
        }

        public void drawPolyline(int[] xs, int[] ys, int n) { poly(xs, ys, n, "stroke"); }
        public void drawPolygon(int[] xs, int[] ys, int n) { poly(xs, ys, n, "closepath stroke"); }
        public void fillPolygon(int[] xs, int[] ys, int n) { poly(xs, ys, n, "closepath fill"); }
        public void drawPolygon(Polygon p) { drawPolygon(p.xpoints, p.ypoints, p.npoints); }
        public void fillPolygon(Polygon p) { fillPolygon(p.xpoints, p.ypoints, p.npoints); }

        /** The PostScript font that stands for the Java font. */
        private String psFont() {
            String name = font.getFamily().toLowerCase();
            String base = name.contains("serif") && !name.contains("sans") ? "Times"
                : name.contains("mono") || name.contains("courier") ? "Courier" : "Helvetica";
            boolean b = font.isBold(), i = font.isItalic();
            if ("Times".equals(base)) {
                return b && i ? "Times-BoldItalic" : b ? "Times-Bold" : i ? "Times-Italic" : "Times-Roman";
            }
            String oblique = b && i ? "-BoldOblique" : b ? "-Bold" : i ? "-Oblique" : "";
            return base + oblique;
        }

        public void drawString(String s, int x, int y) {
            if (s == null || s.length() == 0) return;
            rgb();
            StringBuffer t = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '(' || c == ')' || c == '\\') t.append('\\').append(c);
                else if (c < 32 || c > 126) t.append('\\').append(Integer.toOctalString(c < 256 ? c : '?'));
                else t.append(c);
            }
            ps.print("/" + psFont() + " findfont " + font.getSize() + " scalefont setfont gsave "
                + (x + dx) + " " + (y + dy) + " translate 1 -1 scale 0 0 moveto (" + t + ") show grestore\n");
        }

        public void drawString(AttributedCharacterIterator it, int x, int y) {
            StringBuffer s = new StringBuffer();
            for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) s.append(c);
            drawString(s.toString(), x, y);
        }

        /**
         * Each drawImage returns true, which in AWT means the image was drawn completely, though
         * nothing is written to the stream.
         */
        public boolean drawImage(Image img, int x, int y, ImageObserver o) { return true; }
        public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) { return true; }
        public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver o) { return true; }
        public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver o) { return true; }
        public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                                 ImageObserver o) { return true; }
        public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                                 Color bg, ImageObserver o) { return true; }
    }
}
