/*
 * Menu actions that show or hide one compartment of every selected use-case figure. Instances are
 * cached per key, built from the hide flag and the compartment name, so each combination maps to
 * one shared action. Only the extension-point compartment is known.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;

public class ActionCompartmentDisplay extends ArgoAction {

    public static final int COMPARTMENT_EXTENSION_POINT	= 1;

    boolean hidden;
    int compartment;

    /**
     * Maps key strings to shared actions and is filled lazily by get().
     */
    private static HashMap instances = new HashMap();
    private static HashMap compartmentNames = new HashMap();

    static {
        compartmentNames.put(new Integer(COMPARTMENT_EXTENSION_POINT), "ExtPointCompartment");
    }

    /**
     * Synchronized so that concurrent callers receive the same cached instance. For example,
     * get(true, 1) builds the key "HideExtPointCompartment", and any later identical call returns
     * that same object.
     */
    public static synchronized ActionCompartmentDisplay get(boolean hide, int compartments) {
        String key = buildKey(hide, compartments);
        ActionCompartmentDisplay action = (ActionCompartmentDisplay) instances.get(key);

        if (action == null) {
            action = new ActionCompartmentDisplay(hide, compartments);
            instances.put(key, action);
        }
        return action;
    }


    private ActionCompartmentDisplay(boolean hide, int compartments) {
        // The cache key also serves as the action's resource key under "UMLMenu".
        super("UMLMenu", buildKey(hide, compartments));
        hidden = hide;
        compartment = compartments;
    }

    /**
     * Handles each current selection; figures that are not FigUseCase are skipped without any
     * message.
     */
    public void actionPerformed(ActionEvent ae) {

        Vector elements = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager().selections();
        int numOfSelections		= elements.size();

        for (int i = 0; i < numOfSelections; i++) {
            Selection without	= (Selection) elements.elementAt(i);
            Fig fig	= without.getContent();
            FigUseCase	 nextestd;

            if (fig instanceof FigUseCase) {
                nextestd = (FigUseCase) fig;
                switch (compartment) {
                case COMPARTMENT_EXTENSION_POINT :
                    // Visibility is the inverse of the flag, so a "Hide" action passes false.
                    nextestd.setExtensionPointVisible(!hidden);
                    break;
                default :
                    // Logged once for each selected use-case figure, not once per call.
                    LogManager.log.error("[ActionCompartmentDisplay] Invalid value for compartments: " + compartment);
                }
            }
        }
    }


    private static String buildKey(boolean hide, int compartments) {
        return ((hide) ? "Hide" : "Show") + getCompartmentName(compartments);
    }

    private static String getCompartmentName(int compartment) {
        String compartmentName = (String) compartmentNames.get(new Integer(compartment));

        // An unknown compartment gives an empty name, so get(false, 5) gets the key "Show".
        if (compartmentName == null) {
            compartmentName = "";
            LogManager.log.error("[ActionCompartmentDisplay] Name not found for compartments: " + compartment);
        }
        return compartmentName;
    }

}
