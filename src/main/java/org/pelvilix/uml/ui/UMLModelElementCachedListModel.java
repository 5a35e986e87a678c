package org.pelvilix.uml.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;

/**
 * A list model that keeps the elements of the target in a cache: the elements of the raw
 * collection that are of the proper class.
 */
public abstract class UMLModelElementCachedListModel extends UMLModelElementListModel {

    private List cache;

    public UMLModelElementCachedListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    /** The collection of the target the cache is built from, or null. */
    public abstract Collection getRawCollection();

    /** Whether an element of the raw collection belongs to this list. */
    public abstract boolean isProperClass(Object obj);

    protected void resetCache() {
        cache = null;
    }

    protected List getCache() {
        if (cache == null) {
            cache = buildCache();
        }
        return cache;
    }

    /** The elements of the raw collection that are of the proper class, in their order. */
    protected List buildCache() {
        List list = new ArrayList();
        Collection raw = getRawCollection();
        if (raw != null) {
            for (Iterator i = raw.iterator(); i.hasNext();) {
                Object element = i.next();
                if (isProperClass(element)) {
                    list.add(element);
                }
            }
        }
        return list;
    }

    public void resetSize() {
        resetCache();
        super.resetSize();
    }

    protected int recalcModelElementSize() {
        return getCache().size();
    }

    protected ModelElement getModelElementAt(int index) {
        ModelElement element = null;
        List list = getCache();
        if (index >= 0 && index < list.size()) {
            element = (ModelElement) list.get(index);
        }
        return element;
    }

    /**
     * Places a newly created feature right after the element shown at index. The feature is
     * already owned by its classifier; it is moved within the classifier's features.
     *
     * @return the element at index the new one follows, or null when there is none (the new
     *   element then stays at the end)
     */
    protected Object addElement(List list, int index, ModelElement newElement) {
        Object after = null;
        List cached = getCache();
        if (index >= 0 && index < cached.size() && cached.get(index) != newElement) {
            after = cached.get(index);
        }
        if (after instanceof Feature && newElement instanceof Feature
                && ((Feature) after).getOwner() != null
                && ((Feature) after).getOwner() == ((Feature) newElement).getOwner()) {
            List features = ((Feature) after).getOwner().getFeature();
            features.remove(newElement);
            features.add(features.indexOf(after) + 1, newElement);
        }
        resetSize();
        return after;
    }
}
