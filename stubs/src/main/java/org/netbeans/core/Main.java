// Stand-in for the NetBeans core class org.netbeans.core.Main: written from the project's calls, not from the library's source.
package org.netbeans.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the core's localized texts, from the bundle org.netbeans.core.Bundle.
 */
public final class Main {

    private Main() {
    }

    /** The text for the key, or the key itself if the bundle has none. */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle("org.netbeans.core.Bundle").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
