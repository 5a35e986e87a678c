// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;

/**
 * The stack of modes of an editor. Events go from the top mode down until one consumes them;
 * the modes the stack was set up with stay at its bottom.
 */
public class ModeManager implements Serializable {

    protected Vector _modes = new Vector();
    protected int _baseCount = 0;
    protected transient Editor _editor;
    protected transient Vector _listeners = new Vector();

    public ModeManager(Editor ed) { _editor = ed; }

    public Vector getModes() { return _modes; }

    /** Replaces the stack; these modes become its fixed bottom. */
    public void setModes(Vector modes) {
        _modes = new Vector(modes);
        _baseCount = _modes.size();
        fireModeChanged();
    }

    public Mode top() { return _modes.isEmpty() ? null : (Mode) _modes.lastElement(); }

    /** The current mode: the top one that is not a fixed bottom mode, else the first one. */
    public Mode current() {
        if (_modes.size() > _baseCount) return top();
        return _modes.isEmpty() ? null : (Mode) _modes.firstElement();
    }

    public void push(Mode m) {
        if (m.getEditor() == null) m.setEditor(_editor);
        _modes.add(m);
        fireModeChanged();
    }

    public void pop(Mode m) {
        int i = _modes.lastIndexOf(m);
        if (i >= _baseCount) {
            _modes.remove(i);
            fireModeChanged();
        }
    }

    /** Takes every mode above the fixed bottom off the stack. */
    public void popToBase() {
        boolean changed = false;
        while (_modes.size() > _baseCount) { _modes.removeElementAt(_modes.size() - 1); changed = true; }
        if (changed) fireModeChanged();
    }

    /** Whether a mode of the given class is on the stack. */
    public boolean includes(Class c) {
        for (int i = 0; i < _modes.size(); i++) if (c.isInstance(_modes.get(i))) return true;
        return false;
    }

    public void addModeChangeListener(ModeChangeListener l) {
        if (_listeners == null) _listeners = new Vector();
        if (!_listeners.contains(l)) _listeners.add(l);
    }

    public void removeModeChangeListener(ModeChangeListener l) {
        if (_listeners != null) _listeners.remove(l);
    }

    protected void fireModeChanged() {
        if (_listeners == null) return;
        ModeChangeEvent e = new ModeChangeEvent(this);
        Object[] ls = _listeners.toArray();
        for (int i = 0; i < ls.length; i++) ((ModeChangeListener) ls[i]).modeChange(e);
    }

    ////////////////////////////////////////////////////////////////
    // dispatch, top mode first

    private Mode[] topDown() {
        Object[] ms = _modes.toArray();
        Mode[] res = new Mode[ms.length];
        for (int i = 0; i < ms.length; i++) res[i] = (Mode) ms[ms.length - 1 - i];
        return res;
    }

    public void paint(Graphics g) {
        Object[] ms = _modes.toArray();
        for (int i = 0; i < ms.length; i++) ((Mode) ms[i]).paint(g);
    }

    public void mousePressed(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mousePressed(me);
    }

    public void mouseReleased(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mouseReleased(me);
        // a drag ends with the release, also when something else consumed the release
        ms = topDown();
        for (int i = 0; i < ms.length; i++) if (ms[i] instanceof ModeModify) ms[i].done();
    }

    public void mouseClicked(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mouseClicked(me);
    }

    public void mouseEntered(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mouseEntered(me);
    }

    public void mouseExited(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mouseExited(me);
    }

    public void mouseDragged(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mouseDragged(me);
    }

    public void mouseMoved(MouseEvent me) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !me.isConsumed(); i++) ms[i].mouseMoved(me);
    }

    public void keyPressed(KeyEvent ke) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !ke.isConsumed(); i++) ms[i].keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !ke.isConsumed(); i++) ms[i].keyReleased(ke);
    }

    public void keyTyped(KeyEvent ke) {
        Mode[] ms = topDown();
        for (int i = 0; i < ms.length && !ke.isConsumed(); i++) ms[i].keyTyped(ke);
    }
}
