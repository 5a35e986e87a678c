package com.belvidex.poseidon.ui;

import com.belvidex.services.i18n.Localizer;

/**
 * 
 * This class represents a localized item to store a key and its translation
 * refering a specific bundle.
 * 
 */
public class LocalizedItem {

    String bundle;

    String key;

    /**
     * Creates an item for the given bundle and key.
     */
    LocalizedItem(String aBundle, String aKey) {
        this.bundle = aBundle;
        this.key = aKey;
    }

    /**
     * Returns the translation of the internal key.
     */
    public String toString() {
        // Looked up on every call, so a combo box showing this item picks up the current
        // translation rather than one fixed at construction.
        return Localizer.get(bundle, key);
    }

    /**
     * Returns the internal key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Equal to a string with the same key or to an item with the same bundle
     * and key.
     */
    public boolean equals(Object aItem) {
        // A bare String matches on key alone, bundle ignored, so a stored key such as
        // "accessor_deletion_ask" equals its item.
        if (aItem instanceof String) {
            String item = (String) aItem;
            return key.equals(item);
        } else {
            if (aItem instanceof LocalizedItem) {
                LocalizedItem item = (LocalizedItem) aItem;
                return (item.bundle.equals(bundle) && item.key.equals(key));
            }
            return false;
        }
    }

}
