package org.pelvilix.uml;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.pelvilix.util.ChangeRegistry;

/**
 * The change registry of UML projects: besides diagram changes it follows the changes of the
 * model repository and of the model elements it is registered with.
 */
public class UMLChangeRegistry extends ChangeRegistry implements MDRChangeListener {

    private static UMLChangeRegistry instance = null;

    public static synchronized UMLChangeRegistry getInstance() {
        if (instance == null) {
            instance = new UMLChangeRegistry();
        }
        return instance;
    }

    protected UMLChangeRegistry() {
    }

    public void change(MDRChangeEvent event) {
        registerChange();
    }
}
