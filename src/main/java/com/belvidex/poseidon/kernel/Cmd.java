package com.belvidex.poseidon.kernel;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * A command of the program: an action that does its work in doIt() and can take it back in
 * undoIt(). Arguments are kept by name (setArg/getArg).
 */
public abstract class Cmd extends AbstractAction {

    protected Hashtable _args = new Hashtable();

    public Cmd(String name) {
        super(name);
    }

    public void setArg(String key, Object value) {
        if (value == null) _args.remove(key);
        else _args.put(key, value);
    }

    public Object getArg(String key) {
        return _args.get(key);
    }

    public Object getArg(String key, Object defaultValue) {
        Object value = _args.get(key);
        return value == null ? defaultValue : value;
    }

    public String getName() {
        return (String) getValue(NAME);
    }

    public void actionPerformed(ActionEvent e) {
        doIt();
    }

    /** True while a diagram editor is open, which the editing commands work on. */
    public boolean shouldBeEnabled() {
        return UserInterfaceManager.getInstance().getCurrentDiagramEditor() != null;
    }

    public abstract void doIt();

    public abstract void undoIt();
}
