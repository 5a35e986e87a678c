package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.util.IconLoader;

/**
 * The property panel of a component: the panel of a class, under its own title.
 */
public class PropPanelComponent extends PropPanelClass {

    public PropPanelComponent() {
        super("Component", IconLoader.get("Component"));
    }
}
