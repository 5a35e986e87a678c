// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/** The background of a drawing: a colour and a grid of dots or lines. */
public class LayerGrid extends Layer {

    protected int _spacing = 16;
    protected boolean _paintLines = false;
    protected boolean _paintDots = true;
    protected boolean _paintBackground = true;
    protected Color _color = new Color(220, 220, 220);
    protected Color _bgColor = Color.white;

    public LayerGrid() { super("Grid"); }

    public void setSpacing(int s) { _spacing = Math.max(2, s); }

    public void setPaintLines(boolean b) { _paintLines = b; }

    public void setPaintDots(boolean b) { _paintDots = b; }

    public void setPaintBackground(boolean b) { _paintBackground = b; }

    public void paint(Graphics g) {
        if (_hidden) return;
        Rectangle clip = g.getClipBounds();
        if (clip == null) clip = new Rectangle(0, 0, 4000, 4000);
        if (_paintBackground) {
            g.setColor(_bgColor);
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
        }
        if (!_paintLines && !_paintDots) return;
        g.setColor(_color);
        int x0 = clip.x - clip.x % _spacing, y0 = clip.y - clip.y % _spacing;
        int x1 = clip.x + clip.width, y1 = clip.y + clip.height;
        if (_paintLines) {
            for (int x = x0; x <= x1; x += _spacing) g.drawLine(x, clip.y, x, y1);
            for (int y = y0; y <= y1; y += _spacing) g.drawLine(clip.x, y, x1, y);
        } else {
            for (int x = x0; x <= x1; x += _spacing)
                for (int y = y0; y <= y1; y += _spacing) g.drawLine(x, y, x, y);
        }
    }
}
