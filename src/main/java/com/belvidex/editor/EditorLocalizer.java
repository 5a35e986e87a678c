/*
 * Supplies NetBeans editor strings from the application's resources: the constructor registers the
 * editor bundle under the "Editor" group, and each lookup localizes a key there.
 */
package com.belvidex.editor;

import com.belvidex.poseidon.PoseidonResourceConnector;

import org.netbeans.editor.LocaleSupport;

public class EditorLocalizer implements LocaleSupport.Localizer {
    public EditorLocalizer() {
        PoseidonResourceConnector.addLanguageResource(
            "Editor",
            "com.belvidex.editor.EditorResourceBundle",
            this.getClass().getClassLoader());
    }

    public String getString(String key) {
        return PoseidonResourceConnector.localize("Editor", key);
    }
}
