/*
 * Change action whose menu text comes from the UMLMenu resource key unless another key is given.
 */
package org.pelvilix.uml.ui;

import org.pelvilix.ui.ChangeAction;

public class UMLChangeAction extends ChangeAction {
    
    public UMLChangeAction(String name) {
        super("UMLMenu", name);
    }

    public UMLChangeAction(final String key, final String name) { 
        super(key, name);
    }
}
