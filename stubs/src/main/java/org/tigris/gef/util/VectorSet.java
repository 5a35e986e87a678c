// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/** A Vector that holds each element once. */
public class VectorSet extends Vector {

    public VectorSet() { }

    public VectorSet(Object o) { addElement(o); }

    public VectorSet(Collection c) { addAll(c); }

    public Vector asVector() { return this; }

    public synchronized void addElement(Object o) {
        if (!contains(o)) super.addElement(o);
    }

    public synchronized boolean add(Object o) {
        if (contains(o)) return false;
        return super.add(o);
    }

    public synchronized boolean addAll(Collection c) {
        boolean changed = false;
        for (Iterator it = c.iterator(); it.hasNext();) changed |= add(it.next());
        return changed;
    }
}
