// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.Hashtable;

/** A mode that ignores all input; subclasses handle the events they need. */
public class ModeImpl extends MouseAdapter implements Mode {

    protected Editor editor;
    protected Hashtable _args = new Hashtable();

    public ModeImpl() { }

    public ModeImpl(Editor par) { editor = par; }

    public void setEditor(Editor ed) { editor = ed; }

    public Editor getEditor() { return editor; }

    public void init(Hashtable args) { _args = args == null ? new Hashtable() : args; }

    public Hashtable getArgs() { return _args; }

    public Object getArg(String key) { return _args == null ? null : _args.get(key); }

    public void setArg(String key, Object value) { _args.put(key, value); }

    public void start() {
        if (editor == null) editor = Globals.curEditor();
        Globals.showStatus(instructions());
    }

    public void done() {
        if (editor != null) editor.finishMode(this);
    }

    public String instructions() { return ""; }

    public void paint(Graphics g) { }

    public void keyPressed(KeyEvent ke) { }
    public void keyReleased(KeyEvent ke) { }
    public void keyTyped(KeyEvent ke) { }
}
