// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Writes the current editor's drawing to a stream in some graphics format. Without a stream set,
 * the user picks a file.
 */
public abstract class CmdSaveGraphics extends Cmd {

    protected OutputStream _stream;

    public CmdSaveGraphics(String name) { super(name); }

    public void setStream(OutputStream s) { _stream = s; }

    /** The file name suffix of the format, e.g. "eps". */
    protected String getFileExtension() { return ""; }

    /** Writes the area r of the editor's drawing to s. */
    protected abstract void saveGraphics(OutputStream s, Editor ed, Rectangle r) throws IOException;

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        Rectangle r = drawingArea(ce);
        try {
            if (_stream != null) {
                saveGraphics(_stream, ce, r);
                _stream.flush();
                return;
            }
            JFileChooser fc = new JFileChooser(Globals.getLastDirectory());
            if (fc.showSaveDialog(ce.getJComponent()) != JFileChooser.APPROVE_OPTION) return;
            File f = fc.getSelectedFile();
            String ext = getFileExtension();
            if (ext.length() > 0 && !f.getName().toLowerCase().endsWith("." + ext)) f = new File(f.getPath() + "." + ext);
            Globals.setLastDirectory(f.getParent());
            OutputStream out = new FileOutputStream(f);
            try {
                saveGraphics(out, ce, r);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot save the diagram: " + e.getMessage(), e);
        }
    }

    /** The area covered by the figs of the drawing, with a small margin. */
    protected Rectangle drawingArea(Editor ed) {
        Layer lay = ed.getLayerManager().getActiveLayer();
        Rectangle r = lay == null ? new Rectangle() : lay.calcDrawingArea();
        r.grow(8, 8);
        if (r.x < 0) { r.width += r.x; r.x = 0; }
        if (r.y < 0) { r.height += r.y; r.y = 0; }
        r.width = Math.max(r.width, 1);
        r.height = Math.max(r.height, 1);
        return r;
    }

    /** Paints the figs of the drawing (no grid, no selection) within r onto g, on white. */
    protected void paintDrawing(Graphics2D g, Editor ed, Rectangle r) {
        g.setColor(Color.white);
        g.fillRect(0, 0, r.width, r.height);
        g.translate(-r.x, -r.y);
        g.setClip(r.x, r.y, r.width, r.height);
        List layers = ed.getLayerManager().getLayers();
        for (int i = 0; i < layers.size(); i++) {
            Layer l = (Layer) layers.get(i);
            if (!(l instanceof LayerGrid) && !l.isHidden()) l.paint(g);
        }
        g.translate(r.x, r.y);
    }

    /** The drawing within r as an image. */
    protected BufferedImage renderImage(Editor ed, Rectangle r) {
        BufferedImage img = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        paintDrawing(g, ed, r);
        g.dispose();
        return img;
    }
}
