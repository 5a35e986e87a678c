// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;

/** Sets the mode of the current editor to a new mode of the given class, with the given arguments. */
public class CmdSetMode extends Cmd {

    protected Class _modeClass;
    protected Hashtable _modeArgs = new Hashtable();
    protected boolean _sticky = false;

    public CmdSetMode(Properties args) {
        super("SetMode");
        _modeArgs.putAll(args);
        Object c = args.get("desiredModeClass");
        if (c instanceof Class) _modeClass = (Class) c;
    }

    public CmdSetMode(Class modeClass) { this(modeClass, modeName(modeClass)); }

    public CmdSetMode(Class modeClass, String name) {
        super(name);
        _modeClass = modeClass;
    }

    public CmdSetMode(Class modeClass, boolean sticky) {
        this(modeClass);
        _sticky = sticky;
    }

    public CmdSetMode(Class modeClass, Hashtable modeArgs) {
        this(modeClass);
        _modeArgs = modeArgs;
    }

    /** A mode with one argument (e.g. "edgeClass" and the class of the edges to draw). */
    public CmdSetMode(Class modeClass, String arg, Object value) {
        this(modeClass, arg, value, modeName(modeClass));
    }

    public CmdSetMode(Class modeClass, String arg, Object value, String name) {
        this(modeClass, name);
        _modeArgs.put(arg, value);
    }

    public CmdSetMode(Class modeClass, String arg, Object value, String name, ImageIcon icon) {
        this(modeClass, arg, value, name);
        if (icon != null) putValue(SMALL_ICON, icon);
    }

    private static String modeName(Class c) {
        String n = c.getName();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    /** Makes a new mode of the class for the current editor and makes it the current mode. */
    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null || _modeClass == null) return;
        Mode m;
        try {
            Constructor c;
            try {
                c = _modeClass.getConstructor(new Class[] { Editor.class });
                m = (Mode) c.newInstance(new Object[] { ce });
            } catch (NoSuchMethodException e) {
                m = (Mode) _modeClass.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot make mode " + _modeClass.getName(), e);
        }
        m.setEditor(ce);
        m.init(new Hashtable(_modeArgs));
        Globals.mode(m, _sticky);
    }
}
