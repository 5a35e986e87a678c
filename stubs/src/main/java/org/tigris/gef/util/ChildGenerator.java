// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

import java.util.Enumeration;

/** Gives the children of an object (e.g. for walking a graph). */
public interface ChildGenerator {
    Enumeration gen(Object o);
}
