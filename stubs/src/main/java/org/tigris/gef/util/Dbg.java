// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

/** Debug output, shown when the system property gef.debug is set. */
public class Dbg {
    public static void log(String category, String msg) {
        if (System.getProperty("gef.debug") != null) System.err.println("[" + category + "] " + msg);
    }
}
