/*
 * Property panel for models that reuses the package panel but accepts no element as a type.
 */
package org.pelvilix.uml.ui.model_management;

import org.omg.uml.foundation.core.ModelElement;

public class PropPanelModel extends PropPanelPackage {
    
    public PropPanelModel() {
        super();
    }
    
    public boolean isAcceptibleType(ModelElement type) {
        return false;
    }
    
}
