// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

/** The test every object passes. */
public class PredicateTrue implements Predicate {
    private static final PredicateTrue INSTANCE = new PredicateTrue();

    public static PredicateTrue theInstance() { return INSTANCE; }

    public boolean predicate(Object o) { return true; }
}
