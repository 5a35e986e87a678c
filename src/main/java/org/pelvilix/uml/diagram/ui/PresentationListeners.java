package org.pelvilix.uml.diagram.ui;

import java.io.Serializable;
import java.util.Vector;

import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationListener;

/**
 * The presentation listeners of one fig, and the events it sends them.
 * Changes of encloser and owner go to the listeners that are
 * presentation controllers, which are the ones that handle them.
 */
class PresentationListeners implements Serializable {

    private transient Vector listeners;

    private Vector listeners() {
        if (listeners == null) listeners = new Vector();
        return listeners;
    }

    void add(ArgoPresentationListener l) {
        if (!listeners().contains(l)) listeners().add(l);
    }

    void remove(ArgoPresentationListener l) {
        listeners().remove(l);
    }

    /** An event of the given fig with one old and one new argument. */
    static ArgoPresentationEvent event(Object source, String action, Object oldArg, Object newArg) {
        Vector oldArgs = new Vector();
        oldArgs.add(oldArg);
        Vector newArgs = new Vector();
        newArgs.add(newArg);
        return new ArgoPresentationEvent(source, action, oldArgs, newArgs);
    }

    void presentationChanged(ArgoPresentationEvent e) {
        Object[] ls = listeners().toArray();
        for (int i = 0; i < ls.length; i++) ((ArgoPresentationListener) ls[i]).presentationChanged(e);
    }

    void encloserChanged(ArgoPresentationEvent e) {
        Object[] ls = listeners().toArray();
        for (int i = 0; i < ls.length; i++) {
            if (ls[i] instanceof ArgoPresentationController) ((ArgoPresentationController) ls[i]).encloserChanged(e);
        }
    }

    void ownerChanged(ArgoPresentationEvent e) {
        Object[] ls = listeners().toArray();
        for (int i = 0; i < ls.length; i++) {
            if (ls[i] instanceof ArgoPresentationController) ((ArgoPresentationController) ls[i]).ownerChanged(e);
        }
    }
}
