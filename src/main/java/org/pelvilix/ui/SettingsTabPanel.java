package org.pelvilix.ui;

import com.belvidex.poseidon.swingx.XTab;

/**
 * A tab of the settings dialog. The dialog calls handleSettingsTabRefresh
 * each time it is shown, handleSettingsTabSave on OK and Apply and
 * handleSettingsTabCancel on Cancel.
 */
public abstract class SettingsTabPanel extends XTab {

    /**
     * The resource bundle the tab's texts come from.
     */
    protected String _bundle;

    /**
     * @param bundle the resource bundle of the tab's texts
     * @param key the key of the tab's title in that bundle
     */
    public SettingsTabPanel(String bundle, String key) {
        super(bundle, key);
        _bundle = bundle;
    }

    /**
     * Stores the values of the tab's controls.
     */
    public abstract void handleSettingsTabSave();

    /**
     * Drops the changes made in the tab's controls; nothing by default.
     */
    public void handleSettingsTabCancel() {
    }

    /**
     * Loads the stored values into the tab's controls.
     */
    public abstract void handleSettingsTabRefresh();
}
