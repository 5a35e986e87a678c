/*
 * Subclasses fill contents through addToTrash and take items out in recoverFromTrash. contains
 * compares items by identity (==), so an equal but distinct object is not found.
 */
package org.pelvilix.util;

import java.util.Vector;

/**
 * Keeps removed elements for later recovery.
 */
public abstract class AbstractTrash {

    /** The TrashItems in the trash. */
    protected Vector contents = new Vector();

    public abstract void addToTrash(Object obj, Vector places);

    public abstract void recoverFromTrash(Object obj);

    public boolean contains(Object obj) {
        for (int i = 0; i < contents.size(); i++) {
            if (((TrashItem) contents.elementAt(i)).getItem() == obj) return true;
        }
        return false;
    }

    public void emptyTrash() {
        contents.removeAllElements();
    }

    public int getSize() {
        return contents.size();
    }
}
