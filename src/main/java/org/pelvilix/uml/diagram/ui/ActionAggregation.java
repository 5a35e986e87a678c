/*
 * Keeps one cached menu action for each pair of aggregation kind and association side, and applies
 * that kind to one end of the single selected association. Actions are built only through
 * getInstance, which keys the cache by the generated action name, so repeated requests for the
 * same kind and side return the same object. When triggered, the action sets the chosen end's
 * aggregation only if the opposite end has none (null or AK_NONE).
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.jmi.reflect.RefEnum;

import org.pelvilix.ui.ArgoAction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.AggregationKind;
import org.omg.uml.foundation.datatypes.AggregationKindEnum;
import org.tigris.gef.base.Selection;

/**
 * Action to set association ends aggregation
 */
public class ActionAggregation extends ArgoAction {
    /**
     * True targets the first end of the association's connection list; false targets the last end.
     */
    private boolean fromSource = false;
    private AggregationKind aggregationKind = null;

    /**
     * Cache of created actions keyed by createActionName, e.g. AK_COMPOSITE from the source side
     * is stored under "AggregationSrcComposite".
     */
    private static HashMap instances = new HashMap();
    /**
     * Labels for the three known kinds; lookupName turns any other kind into an empty label.
     */
    private static HashMap aggregationNames = new HashMap();

    static {
        aggregationNames.put(AggregationKindEnum.AK_NONE, "None");
        aggregationNames.put(AggregationKindEnum.AK_COMPOSITE, "Composite");
        aggregationNames.put(AggregationKindEnum.AK_AGGREGATE, "Aggregate");


    }

    /**
     * Lookup and creation run under the class lock, so two threads asking for the same key cannot
     * create two separate actions.
     */
    public static synchronized ActionAggregation getInstance(AggregationKind kind, boolean fromSource) {
        String name = createActionName(kind, fromSource);

        ActionAggregation action = (ActionAggregation) instances.get(name);
        if (action == null) {
            action = new ActionAggregation(kind, fromSource);
            instances.put(name, action);
        }

        return action;
    }

    private ActionAggregation(AggregationKind kind, boolean fromSource) {
        // The generated name is passed here, so the action's name matches its cache key.
        super("UMLMenu", createActionName(kind, fromSource));

        this.fromSource = fromSource;
        this.aggregationKind = kind;
    }

    public void actionPerformed(ActionEvent evt) {
        Vector selections = UserInterfaceManager.getInstance().getCurrentDiagramEditor().getSelectionManager().selections();

        // Does nothing unless exactly one figure is selected.
        if (selections.size() == 1) {
            Selection sel = (Selection) selections.firstElement();
            // The selected figure's owner must be a UmlAssociation, or this cast throws
            // ClassCastException.
            UmlAssociation edge = (UmlAssociation) sel.getContent().getOwner();
            List connection = edge.getConnection();
            AssociationEnd fromEnd = (AssociationEnd) connection.get(0);
            AssociationEnd   toEnd = (AssociationEnd) connection.get(connection.size() - 1);

            if (fromSource) {
                // An end already marked aggregate or composite on the other side blocks the
                // change, e.g. if the destination is composite, choosing source Aggregate leaves
                // both ends as they are.
                if ((toEnd.getAggregation() == null) || (toEnd.getAggregation().equals(AggregationKindEnum.AK_NONE))) {
                    fromEnd.setAggregation(aggregationKind);
                }
            } else {
                if ((fromEnd.getAggregation() == null) || (fromEnd.getAggregation().equals(AggregationKindEnum.AK_NONE))) {
                    toEnd.setAggregation(aggregationKind);
                }
            }

        }
    }

    private static String createActionName(AggregationKind aggregationKind, boolean fromSource) {
        return "Aggregation" + (fromSource? "Src": "Dest") + lookupName(aggregationKind);
    }

    private static String lookupName(AggregationKind aggregationKind) {
        String result = (String) aggregationNames.get(aggregationKind);
        if (result == null) {
            result = "";
            // The action is still named, just without a kind label.
            LogManager.log.error("[ActionAggregation] Name not found for aggregation: " + ((RefEnum)aggregationKind).toString());
        }

        return result;
    }

}
