package org.pelvilix.uml.ui.behavior.state_machines;


import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.statemachines.StateVertex;

/**
 * The base of the property panels of state vertices: the incoming and outgoing transitions.
 * The buttons go back and forward, up to the containing state, and delete the vertex.
 */
public abstract class PropPanelStateVertex extends PropPanelModelElement {

    protected JScrollPane incomingField;
    protected JScrollPane outgoingField;

    public PropPanelStateVertex(String name, ImageIcon icon) {
        super(name, icon);
        incomingField = new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "incoming", true, "getIncomings", null, null, null), true));
        outgoingField = new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "outgoing", true, "getOutgoings", null, null, null), true));

        addNavigationButtons();
        addDeleteButton();
    }

    public Collection getIncomings() {
        Object target = getTarget();
        return target instanceof StateVertex ? ((StateVertex) target).getIncoming() : null;
    }

    public Collection getOutgoings() {
        Object target = getTarget();
        return target instanceof StateVertex ? ((StateVertex) target).getOutgoing() : null;
    }

    /** Shows the composite state that contains the vertex. */
    public void navigateUp() {
        Object target = getTarget();
        if (target instanceof StateVertex && ((StateVertex) target).getContainer() != null) {
            navigateTo(((StateVertex) target).getContainer());
        }
    }
}
