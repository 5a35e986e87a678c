package org.pelvilix.uml.ui.behavior.use_cases;

import com.belvidex.services.util.IconLoader;

import org.pelvilix.uml.ui.foundation.core.PropPanelClass;

/**
 * The property panel of an actor: that of a classifier (a class), under its own title.
 */
public class PropPanelActor extends PropPanelClass {

    public PropPanelActor() {
        super("Actor", IconLoader.get("Actor"));
    }
}
