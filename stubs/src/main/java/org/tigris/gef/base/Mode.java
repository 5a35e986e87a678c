// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Hashtable;

/** A way the editor handles the user's input: selecting, placing a node, drawing an edge... */
public interface Mode extends MouseListener, MouseMotionListener, KeyListener, Serializable {
    void setEditor(Editor ed);
    Editor getEditor();
    /** Gives the mode its arguments (e.g. the class of the edges it draws). */
    void init(Hashtable args);
    Hashtable getArgs();
    Object getArg(String key);
    /** Called when the mode becomes the editor's mode. */
    void start();
    /** Ends the mode: the editor goes back to its default mode unless the mode is sticky. */
    void done();
    String instructions();
    /** Paints what the mode shows while it works, e.g. a rubber band. */
    void paint(Graphics g);
}
