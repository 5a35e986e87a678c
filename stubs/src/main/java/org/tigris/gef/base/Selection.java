// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.io.Serializable;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/** Shows that a fig is selected and lets the user move or reshape it through handles. */
public abstract class Selection extends MouseAdapter implements Serializable, KeyListener {

    public Fig _content;

    public Selection(Fig f) { _content = f; }

    public Fig getContent() { return _content; }

    public int getHandleSize() { return 6; }

    /** Sets h to the handle under r (index -1: none, i.e. move the fig). */
    public abstract void hitHandle(Rectangle r, Handle h);

    /** Moves the handle h to (mX, mY); (anX, anY) is the fixed anchor point. */
    public abstract void dragHandle(int mX, int mY, int anX, int anY, Handle h);

    public abstract void paint(Graphics g);

    /** The area of the selection including its handles. */
    public Rectangle getBounds() {
        Rectangle r = _content.getBounds();
        int hs = getHandleSize() + 2;
        r.grow(hs, hs);
        return r;
    }

    public boolean contains(int x, int y) { return getBounds().contains(x, y); }

    public boolean hit(Rectangle r) { return getBounds().intersects(r); }

    public void damage() {
        _content.damage();
        Editor ed = Globals.curEditor();
        if (ed != null) ed.damagedDiagramRect(getBounds());
    }

    public void translate(int dx, int dy) {
        damage();
        _content.translate(dx, dy);
        damage();
    }

    public void startTrans() { _content.startTrans(); }

    public void endTrans() { _content.endTrans(); }

    public void keyPressed(KeyEvent ke) { }
    public void keyReleased(KeyEvent ke) { }
    public void keyTyped(KeyEvent ke) { }
}
