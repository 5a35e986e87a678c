/*
 * Writes the diagram as a placeable metafile: the metafile window is set to the diagram rectangle,
 * every Fig in the editor's layer contents paints itself through WmfGraphics, and the records are
 * written with a placeable header for the same bounds. WmfGraphics turns AWT drawing calls into
 * metafile records, adding its own translation to each coordinate. It keeps pen, brush and font
 * handles in one state object shared by every Graphics created from it, so a new metafile object
 * is made only when the colour, fill kind or font changes. Text is measured with the metrics of an
 * off-screen image.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.util.wmf.WmfOutput;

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
import java.text.AttributedCharacterIterator;
import java.util.Iterator;

import org.tigris.gef.base.CmdSaveGraphics;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

/**
 * Saves the diagram as a placeable Windows metafile: a 22 byte placeable
 * header followed by the metafile, which holds the figures drawn through a
 * Graphics that writes metafile records.
 */
public class CmdSaveWMF extends CmdSaveGraphics {

    /** logical units per inch of the placeable header: one unit per point */
    private static final int UNITS_PER_INCH = 72;

    public CmdSaveWMF() {
        super("SaveWMF");
    }

    protected void saveGraphics(OutputStream stream, Editor ed, Rectangle r) throws IOException {
        WmfOutput wmf = new WmfOutput();
        wmf.setMapMode(8);            // anisotropic: the window maps onto the frame
        // Window origin and extent equal r, e.g. r = (40, 30, 200, 100) gives origin 40,30 and
        // extent 200 by 100, so figure coordinates are written unchanged.
        wmf.setWindowOrg(r.x, r.y);
        wmf.setWindowExt(r.width, r.height);
        wmf.setBkMode(1);             // transparent text background
        wmf.setTextAlign(24);         // text positions are baselines
        WmfGraphics g = new WmfGraphics(wmf);
        // Only Fig objects are painted; anything else in the layer contents is skipped.
        for (Iterator it = ed.getLayerManager().getContents().iterator(); it.hasNext();) {
            Object fig = it.next();
            if (fig instanceof Fig) {
                ((Fig) fig).paint(g);
            }
        }
        // dispose writes nothing, so the last selected objects stay in the metafile.
        g.dispose();
        // With 72 units per inch, a diagram 144 units wide is placed as 2 inches wide.
        wmf.writePlaceableFile(stream, r.x, r.y, r.x + r.width, r.y + r.height, UNITS_PER_INCH);
    }

    /**
     * A Graphics that writes what is drawn as metafile records.
     */
    private static class WmfGraphics extends Graphics {

        private static final int PS_SOLID = 0;
        private static final int PS_NULL = 5;
        private static final int BS_SOLID = 0;
        private static final int BS_NULL = 1;

        /**
         * All records go to this one output, which every created Graphics shares.
         */
        private WmfOutput wmf;

        private Color color = Color.black;

        private Font font = new Font("Dialog", Font.PLAIN, 12);

        /**
         * Translation added to every x (and dy to every y) before it is written, so the metafile
         * holds diagram coordinates.
         */
        private int dx = 0;

        private int dy = 0;

        /**
         * Clip in this Graphics' own coordinates, null for none; it is kept only so that it can be
         * reported through getClip and getClipBounds.
         */
        private Rectangle clip;

        /** the metafile objects selected now, -1 for none */
        private int pen = -1;
        /**
         * Brush and font handles, -1 until one has been created.
         */
        private int brush = -1;
        private int fontHandle = -1;

        /** what the selected objects were made for */
        private Color penColor;
        private boolean penNull;
        private Color brushColor;
        private boolean brushNull;
        private Font selectedFont;

        /** holds the selected objects; a created Graphics shares its parent's */
        private WmfGraphics state = this;

        /** measures text; the metafile itself has no metrics */
        private static Graphics measure =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

        WmfGraphics(WmfOutput wmf) {
            this.wmf = wmf;
        }

        /**
         * The child copies colour, font, translation and the clip, but shares state, so the pen or
         * font a child selects is still known to the parent and is not created again.
         */
        private WmfGraphics(WmfGraphics parent) {
            wmf = parent.wmf;
            color = parent.color;
            font = parent.font;
            dx = parent.dx;
            dy = parent.dy;
            clip = (parent.clip == null) ? null : new Rectangle(parent.clip);
            state = parent.state;
        }

        public Graphics create() {
            return new WmfGraphics(this);
        }

        public void translate(int x, int y) {
            dx += x;
            dy += y;
            // The clip moves the opposite way so it keeps the same place on the page, e.g.
            // translate(10, 5) turns a clip at 10,5 into one at 0,0.
            if (clip != null) {
                clip.translate(-x, -y);
            }
        }

        public Color getColor() {
            return color;
        }

        public void setColor(Color c) {
            // A null colour is ignored, and setColor writes no record; the colour takes effect at
            // the next drawing call.
            if (c != null) {
                color = c;
            }
        }

        /**
         * Paint and XOR modes are not recorded; everything is drawn as plain paint.
         */
        public void setPaintMode() {
        }

        public void setXORMode(Color c) {
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font f) {
            if (f != null) {
                font = f;
            }
        }

        public FontMetrics getFontMetrics(Font f) {
            // Figures can size and place their text with these metrics, since the metafile has
            // none.
            return measure.getFontMetrics(f);
        }

        public Rectangle getClipBounds() {
            return (clip == null) ? null : new Rectangle(clip);
        }

        public void clipRect(int x, int y, int w, int h) {
            Rectangle r = new Rectangle(x, y, w, h);
            // Each clipRect narrows the current clip by intersection, while setClip replaces it.
            clip = (clip == null) ? r : clip.intersection(r);
        }

        public void setClip(int x, int y, int w, int h) {
            clip = new Rectangle(x, y, w, h);
        }

        public Shape getClip() {
            return getClipBounds();
        }

        public void setClip(Shape s) {
            clip = (s == null) ? null : s.getBounds();
        }

        public void copyArea(int x, int y, int w, int h, int dx, int dy) {
        }

        /** selects a pen of the current colour, or the null pen */
        private void usePen(boolean none) {
            WmfGraphics s = state;
            // An existing pen is reused when it has the same null or solid kind and, for a solid
            // pen, the same colour, e.g. two black lines share one pen, and a red one then creates
            // a new pen.
            if (s.pen >= 0 && s.penNull == none && (none || color.equals(s.penColor))) {
                return;
            }
            int old = s.pen;
            s.pen = wmf.createPen(none ? PS_NULL : PS_SOLID, 1, color);
            // The new pen is selected before the old one is deleted, so a selected object is never
            // deleted.
            wmf.selectObject(s.pen);
            if (old >= 0) {
                wmf.deleteObject(old);
            }
            s.penNull = none;
            s.penColor = color;
        }

        /** selects a brush of the current colour, or the null brush */
        private void useBrush(boolean none) {
            WmfGraphics s = state;
            // The same reuse rule as usePen, applied to the brush.
            if (s.brush >= 0 && s.brushNull == none && (none || color.equals(s.brushColor))) {
                return;
            }
            int old = s.brush;
            s.brush = wmf.createBrush(none ? BS_NULL : BS_SOLID, color, 0);
            wmf.selectObject(s.brush);
            if (old >= 0) {
                wmf.deleteObject(old);
            }
            s.brushNull = none;
            s.brushColor = color;
        }

        /**
         * Outline shapes use a solid pen and the null brush, so only the border is drawn.
         */
        private void outline() {
            usePen(false);
            useBrush(true);
        }

        /**
         * Filled shapes use the null pen and a solid brush, so only the interior is drawn.
         */
        private void filled() {
            usePen(true);
            useBrush(false);
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
            usePen(false);
            wmf.moveTo(x1 + dx, y1 + dy);
            wmf.lineTo(x2 + dx, y2 + dy);
        }

        public void drawRect(int x, int y, int w, int h) {
            outline();
            // AWT's drawRect covers w+1 by h+1 pixels, so drawRect(0, 0, 10, 5) becomes a
            // rectangle from 0,0 to 11,6.
            wmf.drawRectangle(x + dx, y + dy, x + dx + w + 1, y + dy + h + 1);
        }

        public void fillRect(int x, int y, int w, int h) {
            filled();
            wmf.drawRectangle(x + dx, y + dy, x + dx + w + 1, y + dy + h + 1);
        }

        public void clearRect(int x, int y, int w, int h) {
            // clearRect fills with white, then restores the caller's colour.
            Color c = color;
            color = Color.white;
            fillRect(x, y, w, h);
            color = c;
        }

        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
            outline();
            wmf.drawRoundRect(x + dx, y + dy, x + dx + w + 1, y + dy + h + 1, aw, ah);
        }

        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
            filled();
            wmf.drawRoundRect(x + dx, y + dy, x + dx + w + 1, y + dy + h + 1, aw, ah);
        }

        public void drawOval(int x, int y, int w, int h) {
            outline();
            wmf.drawEllipse(x + dx, y + dy, x + dx + w + 1, y + dy + h + 1);
        }

        public void fillOval(int x, int y, int w, int h) {
            filled();
            wmf.drawEllipse(x + dx, y + dy, x + dx + w + 1, y + dy + h + 1);
        }

        /** the point of the ellipse in (x, y, w, h) at the angle in degrees */
        private int[] arcPoint(int x, int y, int w, int h, int angle) {
            // Angle 0 is the right edge and 90 is the top, since y is subtracted, e.g. (0, 0, 100,
            // 50) at 90 degrees gives 50,0 when there is no translation.
            double a = Math.toRadians(angle);
            return new int[] {
                (int) Math.round(x + dx + w / 2.0 + w / 2.0 * Math.cos(a)),
                (int) Math.round(y + dy + h / 2.0 - h / 2.0 * Math.sin(a)) };
        }

        public void drawArc(int x, int y, int w, int h, int start, int extent) {
            outline();
            // the metafile draws counter-clockwise from the first point to the second
            int from = (extent >= 0) ? start : start + extent;
            int[] p1 = arcPoint(x, y, w, h, from);
            int[] p2 = arcPoint(x, y, w, h, from + Math.abs(extent));
            wmf.drawArc(x + dx, y + dy, x + dx + w, y + dy + h, p1[0], p1[1], p2[0], p2[1]);
        }

        public void fillArc(int x, int y, int w, int h, int start, int extent) {
            filled();
            int from = (extent >= 0) ? start : start + extent;
            int[] p1 = arcPoint(x, y, w, h, from);
            int[] p2 = arcPoint(x, y, w, h, from + Math.abs(extent));
            // The same end points draw a pie, which fills the wedge out to the centre.
            wmf.drawPie(x + dx, y + dy, x + dx + w, y + dy + h, p1[0], p1[1], p2[0], p2[1]);
        }

        /**
         * Only the first n values are copied, because Polygon arrays can be longer than npoints.
         */
        private int[] shift(int[] values, int n, int by) {
            int[] result = new int[n];
            for (int i = 0; i < n; i++) {
                result[i] = values[i] + by;
            }
            return result;
        }

        public void drawPolyline(int[] xs, int[] ys, int n) {
            usePen(false);
            wmf.polyPolyline(shift(xs, n, dx), shift(ys, n, dy), n);
        }

        public void drawPolygon(int[] xs, int[] ys, int n) {
            outline();
            wmf.polyPolygon(shift(xs, n, dx), shift(ys, n, dy), n);
        }

        public void fillPolygon(int[] xs, int[] ys, int n) {
            filled();
            wmf.polyPolygon(shift(xs, n, dx), shift(ys, n, dy), n);
        }

        public void drawPolygon(Polygon p) {
            drawPolygon(p.xpoints, p.ypoints, p.npoints);
        }

        public void fillPolygon(Polygon p) {
            fillPolygon(p.xpoints, p.ypoints, p.npoints);
        }

        public void drawString(String s, int x, int y) {
            if (s == null || s.length() == 0) {
                return;
            }
            WmfGraphics st = state;
            // A font record is written only when the font differs from the one the shared state
            // last selected; the old handle is deleted after the new one is selected.
            if (!font.equals(st.selectedFont)) {
                int old = st.fontHandle;
                st.fontHandle = wmf.createFont(font, 0, false, false);
                wmf.selectObject(st.fontHandle);
                if (old >= 0) {
                    wmf.deleteObject(old);
                }
                st.selectedFont = font;
            }
            // The text colour is set for every string, because setColor itself writes nothing.
            wmf.setTextColor(color);
            // y is the baseline, as AWT's drawString expects, which matches the text alignment set
            // in saveGraphics.
            wmf.drawText(x + dx, y + dy, s);
        }

        public void drawString(AttributedCharacterIterator it, int x, int y) {
            StringBuffer s = new StringBuffer();
            // Only the characters are kept; their attributes are dropped.
            for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
                s.append(c);
            }
            drawString(s.toString(), x, y);
        }

        /** images are left out of the metafile */
        public boolean drawImage(Image img, int x, int y, ImageObserver o) {
            // Returning true tells the caller the image is complete, so nothing waits for it.
            return true;
        }

        public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) {
            return true;
        }

        public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver o) {
            return true;
        }

        public boolean drawImage(Image img, int x, int y, int w, int h, Color bg,
                                 ImageObserver o) {
            return true;
        }

        public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
                                 int sy1, int sx2, int sy2, ImageObserver o) {
            return true;
        }

        public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
                                 int sy1, int sx2, int sy2, Color bg, ImageObserver o) {
            return true;
        }

        public void dispose() {
            // the objects stay selected until the last Graphics of the drawing is disposed
        }
    }
}
