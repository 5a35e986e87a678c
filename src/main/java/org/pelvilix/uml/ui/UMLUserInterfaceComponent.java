package org.pelvilix.uml.ui;

import org.netbeans.api.mdr.events.MDRChangeListener;

/**
 * Receives MDR model change events as well as notices that the target was switched or reasserted.
 */
public interface UMLUserInterfaceComponent extends MDRChangeListener {

    /** 
     * Perform any actions needed to be done to keep this in sync with
     * the target.
     */
    void targetChanged();

    /** 
     * Perform any actions needed to be done to keep this in sync with
     * the target (if an explicit sync action is needed).  On some
     * TextFields never needed, on others somewhat iffy whether needed.
     */
    void targetReasserted();

}
