/*
 * Menu action that flips the navigable flag of one end of the single selected association. The
 * constructor fixes the end: the first entry of the connection list for the source side, the last
 * entry otherwise. That side also sets the action name, "NavigabilityToggleSrc" or
 * "NavigabilityToggleDest".
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;
import org.tigris.gef.base.Selection;

public class ActionNavigabilityToggle extends ArgoAction {
    boolean fromSource = false;

    /**
     * Constructor for ActionNavigabilityToggle.
     * @param fromSource
     */
    public ActionNavigabilityToggle(boolean fromSource) {
        super("UMLMenu", "NavigabilityToggle" + (fromSource? "Src": "Dest"));
        this.fromSource = fromSource;
    }

    public void actionPerformed(ActionEvent evt) {
        Vector selections = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager().selections();

        // No change unless exactly one figure is selected; the owner of that selection is cast to
        // UmlAssociation.
        if (selections.size() == 1) {
            Selection sel = (Selection) selections.firstElement();
            UmlAssociation edge = (UmlAssociation) sel.getContent().getOwner();
            List connection = edge.getConnection();
            if (fromSource) {
                AssociationEnd fromEnd = (AssociationEnd) connection.get(0);
                // Inverts the current value, so triggering the action twice restores the original
                // navigability.
                fromEnd.setNavigable(!fromEnd.isNavigable());
            }
            else {
                // The last connection entry is the destination end; in a two-end association it is
                // the entry at index 1.
                AssociationEnd fromEnd = (AssociationEnd) connection.get(connection.size() - 1);
                fromEnd.setNavigable(!fromEnd.isNavigable());
            }
        }
    }

}
