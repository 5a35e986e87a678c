/*
 * Toggles compartments of class figs on the current diagram. Each action instance pairs hide or
 * show with a compartment code, and running it applies that choice to every selected FigClass. If
 * configured, it then shrinks each fig to its new minimum size. Instances are cached by a name
 * built from the pair, and that name is also the menu key passed to the superclass.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.Fig;

public class ActionCompartmentDisplay extends ArgoAction {
    public static final int COMPARTMENT_ATTRIBUTE = 1;
    public static final int COMPARTMENT_OPERATION = 2;
    /**
     * Codes are bit flags: BOTH is 1 | 2 = 3, and PACKAGE uses bit 4. Only these four values have
     * names and switch cases.
     */
    public static final int COMPARTMENT_BOTH = COMPARTMENT_ATTRIBUTE | COMPARTMENT_OPERATION;
    public static final int COMPARTMENT_PACKAGE = 4;

	boolean hidden;
    int     compartment;

    private static HashMap instances = new HashMap();
    private static HashMap compartmentNames = new HashMap();

    static {
        compartmentNames.put(new Integer(COMPARTMENT_ATTRIBUTE), "AttrCompartment");
        compartmentNames.put(new Integer(COMPARTMENT_OPERATION), "OperCompartment");
        compartmentNames.put(new Integer(COMPARTMENT_BOTH), "AllCompartments");
        compartmentNames.put(new Integer(COMPARTMENT_PACKAGE), "Package");
    }

    /**
     * The same pair always returns the same object. For example, get(true, COMPARTMENT_BOTH)
     * builds "HideAllCompartments", stores the new instance, and returns it again on later calls.
     */
    public static synchronized ActionCompartmentDisplay get(boolean hidden, int compartment) {
        String name = buildName(hidden, compartment);
        ActionCompartmentDisplay ccd = (ActionCompartmentDisplay)instances.get(name);

        if(ccd == null) {
            ccd = new ActionCompartmentDisplay(hidden, compartment);
            instances.put(name, ccd);
        }

        return ccd;
    }

	private ActionCompartmentDisplay(boolean hidden, int compartment) {
		super("UMLMenu", buildName(hidden, compartment));
		this.hidden = hidden;
        this.compartment = compartment;
	}

	public void actionPerformed(ActionEvent ae) {
		// Applies to every class fig in the current selection
		Vector selections = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager().selections();
		for (int i = 0; i < selections.size(); i++) {
			Object object = ((Selection)selections.elementAt(i)).getContent();
			// Selected figs of other types are skipped.
			if(object instanceof FigClass) {
				FigClass fc = (FigClass)object;

                switch(compartment) {
                case COMPARTMENT_ATTRIBUTE:
                    fc.setAttributeVisible(!hidden);
                    break;
                case COMPARTMENT_OPERATION:
                    fc.setOperationVisible(!hidden);
                    break;
                case COMPARTMENT_BOTH:
                    fc.setAttributeVisible(!hidden);
                    fc.setOperationVisible(!hidden);
                    break;
                case COMPARTMENT_PACKAGE:
                    // Automatic package display is turned off before visibility is set, so the
                    // package part follows this explicit choice.
                    fc.setAutomaticPackageDisplay(false);
                    fc.setPackageVisible(!hidden);
                    break;
                // An unknown code changes no compartment and is only logged, but the relayout
                // below still runs.
                default:
                    LogManager.log.error("[ActionCompartmentDisplay] Invalid value for compartments: " + compartment);
                }

                // After having changed the display properties of the fig, force a new layout
                if(Configuration.getBoolean(ConfigurationKeys.KEY_LAYOUT_HIDDEN, true)) {
                    Dimension d = fc.getMinimumSize();
                    Rectangle r = fc.getBounds();
                    fc.setBounds(r.x, r.y, d.width, d.height);
                    ((FigNodeModelElement)fc).endTrans();
                }
			}
		}
	}

    private static String buildName(boolean hidden, int compartment) {
        StringBuffer sb = new StringBuffer();
        sb.append(hidden ? "Hide" : "Show");
        sb.append(compartmentName(compartment));
        return sb.toString();
    }

    private static String compartmentName(int compartment) {
        String retval = (String)compartmentNames.get(new Integer(compartment));

        // An unknown code yields an empty name part, so the action name is just "Hide" or "Show",
        // and the miss is logged.
        if(retval == null) {
            retval="";
            LogManager.log.error("[ActionCompartmentDisplay] Name not found for compartments: " + compartment);
        }

        return retval;
    }
}
