// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.util;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The texts of registered resource bundles, looked up by bundle tag and key. */
public class Localizer {

    private static final Hashtable bundles = new Hashtable();

    /** Registers the bundle of the given base name under the tag. */
    public static void addResource(String tag, String baseName) throws MissingResourceException {
        bundles.put(tag, ResourceBundle.getBundle(baseName));
    }

    /** The text of key in the bundle registered under tag; the key itself when there is none. */
    public static String localize(String tag, String key) {
        ResourceBundle b = (ResourceBundle) bundles.get(tag);
        if (b == null || key == null) return key;
        try {
            return b.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
