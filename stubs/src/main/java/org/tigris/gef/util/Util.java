// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

/** Small string helpers. */
public class Util {
    /** Keeps only letters, digits, '_' and ':' (e.g. to make a file name from a diagram name). */
    public static String stripJunk(String s) {
        if (s == null) return null;
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == ':') res.append(c);
        }
        return res.toString();
    }
}
