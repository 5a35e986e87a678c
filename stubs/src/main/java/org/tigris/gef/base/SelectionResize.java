// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/**
 * Eight handles around the fig: 0 top left, 1 top, 2 top right, 3 left, 4 right, 5 bottom left,
 * 6 bottom, 7 bottom right. Dragging a handle resizes the fig, the opposite side staying put.
 */
public class SelectionResize extends Selection {

    public SelectionResize(Fig f) { super(f); }

    protected Rectangle[] handleRects() {
        int x = _content.getX(), y = _content.getY(), w = _content.getWidth(), h = _content.getHeight();
        int hs = getHandleSize(), o = hs / 2;
        int[][] c = { {x, y}, {x + w / 2, y}, {x + w, y}, {x, y + h / 2}, {x + w, y + h / 2},
                      {x, y + h}, {x + w / 2, y + h}, {x + w, y + h} };
        Rectangle[] res = new Rectangle[8];
        for (int i = 0; i < 8; i++) res[i] = new Rectangle(c[i][0] - o, c[i][1] - o, hs, hs);
        return res;
    }

    public void hitHandle(Rectangle r, Handle h) {
        h.index = -1;
        h.instructions = "Move object(s)";
        if (!_content.isResizable()) return;
        Rectangle[] hr = handleRects();
        for (int i = 0; i < hr.length; i++) {
            if (hr[i].intersects(r)) {
                h.index = i;
                h.instructions = "Resize object";
                return;
            }
        }
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {
        Rectangle b = _content.getBounds();
        int x1 = b.x, y1 = b.y, x2 = b.x + b.width, y2 = b.y + b.height;
        switch (h.index) {
            case 0: case 2: case 5: case 7:
                x1 = Math.min(mX, anX); x2 = Math.max(mX, anX);
                y1 = Math.min(mY, anY); y2 = Math.max(mY, anY);
                break;
            case 1: case 6:
                y1 = Math.min(mY, anY); y2 = Math.max(mY, anY);
                break;
            case 3: case 4:
                x1 = Math.min(mX, anX); x2 = Math.max(mX, anX);
                break;
            default:
                return;
        }
        Dimension min = _content.getMinimumSize();
        int w = Math.max(x2 - x1, min.width), hh = Math.max(y2 - y1, min.height);
        // keep the anchored side in place when the minimum size wins
        if (x1 < anX && w > x2 - x1) x1 = anX - w;
        if (y1 < anY && hh > y2 - y1) y1 = anY - hh;
        damage();
        _content.setBounds(x1, y1, w, hh);
        damage();
    }

    public void paint(Graphics g) {
        g.setColor(Globals.getPrefs().getHandleColor());
        if (!_content.isResizable()) {
            Rectangle b = _content.getBounds();
            g.drawRect(b.x - 2, b.y - 2, b.width + 4, b.height + 4);
            return;
        }
        Rectangle[] hr = handleRects();
        for (int i = 0; i < hr.length; i++) g.fillRect(hr[i].x, hr[i].y, hr[i].width, hr[i].height);
    }
}
