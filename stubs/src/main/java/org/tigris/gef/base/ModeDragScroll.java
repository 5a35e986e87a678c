// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Dragging with the middle mouse button scrolls the view; dragging with another button near the
 * border of the view scrolls it along (auto-scroll).
 */
public class ModeDragScroll extends ModeImpl {

    protected boolean _autoScroll = true;
    private Point _last;

    public ModeDragScroll() { }

    public ModeDragScroll(Editor par) { super(par); }

    protected JViewport viewport() {
        JComponent c = editor == null ? null : editor.getJComponent();
        return c == null ? null : (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, c);
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || !SwingUtilities.isMiddleMouseButton(me)) return;
        _last = me.getLocationOnScreen();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (_last != null) { _last = null; me.consume(); }
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed()) return;
        JViewport vp = viewport();
        if (vp == null) return;
        if (_last != null) {
            Point now = me.getLocationOnScreen();
            Point pos = vp.getViewPosition();
            scrollTo(vp, pos.x - (now.x - _last.x), pos.y - (now.y - _last.y));
            _last = now;
            me.consume();
            return;
        }
        if (!_autoScroll) return;
        double s = editor.getScale();
        Rectangle vis = vp.getViewRect();
        int x = (int) (me.getX() * s), y = (int) (me.getY() * s), m = 16;
        int dx = x < vis.x + m ? -m : (x > vis.x + vis.width - m ? m : 0);
        int dy = y < vis.y + m ? -m : (y > vis.y + vis.height - m ? m : 0);
        if (dx != 0 || dy != 0) scrollTo(vp, vis.x + dx, vis.y + dy);
    }

    private void scrollTo(JViewport vp, int x, int y) {
        java.awt.Dimension view = vp.getViewSize(), ext = vp.getExtentSize();
        x = Math.max(0, Math.min(x, view.width - ext.width));
        y = Math.max(0, Math.min(y, view.height - ext.height));
        vp.setViewPosition(new Point(x, y));
    }
}
