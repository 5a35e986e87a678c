package org.pelvilix.ui;

import com.belvidex.poseidon.swingx.XTab;

/**
 * A tab of the main window's panes. A tab listens to the application only
 * while it is shown: each change of its visibility is passed to
 * updateListeners.
 */
public class TabSpawnable extends XTab {

    /**
     * @param title the key of the tab's title in the "Menu" resources
     */
    public TabSpawnable(String title) {
        this("Menu", title);
    }

    /**
     * @param bundle the resource bundle of the title
     * @param key the key of the tab's title in that bundle
     */
    public TabSpawnable(String bundle, String key) {
        super(bundle, key);
    }

    protected void onVisibilityChanged(boolean visible) {
        updateListeners(visible);
    }

    /**
     * Registers (enable true) or unregisters (false) the tab's listeners. Does
     * nothing by default.
     */
    protected void updateListeners(boolean enable) {
    }
}
