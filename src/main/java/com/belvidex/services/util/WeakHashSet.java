package com.belvidex.services.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * A set that holds its elements weakly: an element that nothing else refers to drops out.
 */
public class WeakHashSet extends AbstractSet {
    private final WeakHashMap _map = new WeakHashMap();

    public Iterator iterator() {
        return _map.keySet().iterator();
    }

    public int size() {
        return _map.size();
    }

    public boolean add(Object o) {
        return _map.put(o, Boolean.TRUE) == null;
    }

    public boolean remove(Object o) {
        return _map.remove(o) != null;
    }

    public boolean contains(Object o) {
        return _map.containsKey(o);
    }

    public void clear() {
        _map.clear();
    }
}
