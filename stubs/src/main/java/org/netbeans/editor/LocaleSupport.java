// Stand-in for the NetBeans editor library org.netbeans.editor: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor;

/**
 * Localization of the editor's texts.
 */
public final class LocaleSupport {

    private LocaleSupport() {
    }

    /** Gives the text for a key. */
    public interface Localizer {
        String getString(String key);
    }
}
