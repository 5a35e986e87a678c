package org.pelvilix.kernel;

/**
 * Decides on a whole object array at once, not per element.
 */
public interface ObjectArrayFilter {
    public boolean accept(Object[] o);
    
} /* end interface ObjectArrayFilter */
