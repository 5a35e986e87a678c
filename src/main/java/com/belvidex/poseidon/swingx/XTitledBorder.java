/*
 * Titled border whose title comes from Localizer by key and fallback; it registers itself as a
 * listener and reloads the title in localeChanged.
 */
package com.belvidex.poseidon.swingx;

import com.belvidex.services.i18n.Localizer;

import javax.swing.border.TitledBorder;

public class XTitledBorder
    extends TitledBorder
    implements Localizer.Listener {

    private String key;
    private String fallback;

    public XTitledBorder(String key, String fallback) {

        super(Localizer.get(key, fallback));
        this.key = key;
        this.fallback = fallback;
        Localizer.addListener(this);
    }

    /**
     * Looks the title up again with the same key and fallback.
     */
    public void localeChanged() {

        setTitle(Localizer.get(key, fallback));
    }
}
