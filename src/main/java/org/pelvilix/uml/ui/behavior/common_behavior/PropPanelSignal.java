package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.services.util.IconLoader;

import org.pelvilix.uml.ui.foundation.core.PropPanelClass;

/**
 * The property panel of a signal: that of a classifier (a class), under its own title.
 */
public class PropPanelSignal extends PropPanelClass {

    public PropPanelSignal() {
        super("Signal", IconLoader.get("Signal"));
    }
}
