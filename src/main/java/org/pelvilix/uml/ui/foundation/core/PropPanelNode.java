package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.util.IconLoader;

/**
 * The property panel of a node: the panel of a class, under its own title.
 */
public class PropPanelNode extends PropPanelClass {

    public PropPanelNode() {
        super("Node", IconLoader.get("Node"));
    }
}
