package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.util.IconLoader;

/**
 * The property panel of a interface: the panel of a class, under its own title.
 */
public class PropPanelInterface extends PropPanelClass {

    public PropPanelInterface() {
        super("Interface", IconLoader.get("Interface"));
    }
}
