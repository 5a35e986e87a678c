// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import com.belvidex.services.util.IconLoader;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.tigris.gef.util.Localizer;

/**
 * A command of the editor, usable as a Swing action: performing it runs doIt(). Its name is
 * looked up in the resource bundle it names; its arguments are kept by key.
 */
public abstract class Cmd extends AbstractAction {

    protected Hashtable _args;
    protected String _resource;

    public Cmd(String name) { this(null, name); }

    public Cmd(String resource, String name) {
        _resource = resource;
        setName(name);
    }

    public Cmd(Hashtable args, String resource, String name) {
        this(resource, name);
        _args = args;
    }

    public String getName() { return (String) getValue(NAME); }

    /**
     * Sets the shown name (translated through the resource bundle) and, if one exists, the icon of
     * that name in the places the program registers its icons at.
     */
    public void setName(String name) {
        if (name == null) return;
        String shown = _resource == null ? name : Localizer.localize(_resource, name);
        putValue(NAME, shown);
        putValue(SHORT_DESCRIPTION, shown);
        if (getValue(SMALL_ICON) == null) {
            ImageIcon icon = IconLoader.get(name);
            if (icon != null) putValue(SMALL_ICON, icon);
        }
    }

    public String getResource() { return _resource; }

    public void setResource(String resource) { _resource = resource; }

    public Object getArg(String key) { return _args == null ? null : _args.get(key); }

    public Object getArg(String key, Object defaultValue) {
        Object v = getArg(key);
        return v == null ? defaultValue : v;
    }

    public void setArg(String key, Object value) {
        if (_args == null) _args = new Hashtable();
        if (value == null) _args.remove(key); else _args.put(key, value);
    }

    public Hashtable getArgs() { return _args; }

    public void actionPerformed(ActionEvent e) { doIt(); }

    /** Does the command. */
    public abstract void doIt();

    /** Undoes the command; most commands cannot. */
    public void undoIt() { }
}
