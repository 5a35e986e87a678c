// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Vector;

/** The current editor and mode, the status bar, and listeners to every fig's changes. */
public class Globals {

    private static Editor _curEditor;
    private static boolean _sticky = false;
    private static String _lastDirectory;
    private static Object _statusBar;
    private static final Prefs _prefs = new Prefs();
    private static final Vector _universalListeners = new Vector();

    /** Set when something was copied that can be pasted. */
    public static boolean pastable = false;

    public static Editor curEditor() { return _curEditor; }

    public static void curEditor(Editor ed) { _curEditor = ed; }

    /** The current mode of the current editor. */
    public static Mode mode() {
        return _curEditor == null ? null : _curEditor.mode();
    }

    /** Sets the mode of the current editor; a sticky mode stays after it was used once. */
    public static void mode(Mode m, boolean sticky) {
        _sticky = sticky;
        if (_curEditor != null) _curEditor.mode(m);
    }

    public static void mode(Mode m) { mode(m, false); }

    public static boolean getSticky() { return _sticky; }

    public static String getLastDirectory() { return _lastDirectory; }

    public static void setLastDirectory(String s) { _lastDirectory = s; }

    public static Prefs getPrefs() { return _prefs; }

    /** The status bar: any object with a showStatus(String) method. */
    public static void setStatusBar(Object sb) { _statusBar = sb; }

    public static void showStatus(String s) {
        if (_statusBar == null || s == null) return;
        try {
            Method m = _statusBar.getClass().getMethod("showStatus", new Class[] { String.class });
            m.invoke(_statusBar, new Object[] { s });
        } catch (Exception e) {
            // a status bar without showStatus shows nothing
        }
    }

    public static void addUniversalPropertyChangeListener(PropertyChangeListener l) {
        if (!_universalListeners.contains(l)) _universalListeners.add(l);
    }

    /** Tells the universal listeners of a change of some fig. */
    public static void fireUniversalPropertyChange(PropertyChangeEvent e) {
        Object[] ls = _universalListeners.toArray();
        for (int i = 0; i < ls.length; i++) ((PropertyChangeListener) ls[i]).propertyChange(e);
    }

    /** Colours used by the editors. */
    public static class Prefs {
        private Color rubberband = Color.blue;
        private Color handle = Color.blue;

        public Color getRubberbandColor() { return rubberband; }
        public Color getHandleColor() { return handle; }
    }
}
