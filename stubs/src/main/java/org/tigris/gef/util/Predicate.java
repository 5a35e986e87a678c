// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

/** A test on objects. */
public interface Predicate {
    boolean predicate(Object o);
}
