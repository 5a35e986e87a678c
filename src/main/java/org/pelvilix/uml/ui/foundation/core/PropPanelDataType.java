package org.pelvilix.uml.ui.foundation.core;

import com.belvidex.services.util.IconLoader;

/**
 * The property panel of a datatype: the panel of a class, under its own title.
 */
public class PropPanelDataType extends PropPanelClass {

    public PropPanelDataType() {
        super("DataType", IconLoader.get("DataType"));
    }
}
