package org.pelvilix.util;

import java.util.Vector;

/**
 * An element in the trash together with the places it was in.
 */
public class TrashItem {

    protected Object item;
    protected Vector places;

    public TrashItem(Object item, Vector places) {
        this.item = item;
        this.places = places;
    }

    public Object getItem() {
        return item;
    }

    public Vector getPlaces() {
        return places;
    }
}
