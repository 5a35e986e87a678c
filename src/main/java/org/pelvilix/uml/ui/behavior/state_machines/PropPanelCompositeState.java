package org.pelvilix.uml.ui.behavior.state_machines;

import java.util.Collection;

import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.omg.uml.behavioralelements.statemachines.CompositeState;

/**
 * The property panel of a composite state: that of a state, and the states it contains.
 */
public class PropPanelCompositeState extends PropPanelSimpleState {

    public PropPanelCompositeState() {
        addLabelAndField("Subvertices", new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "subvertex", true, "getSubvertices", null, null, null), true)), false, 1.0);
    }

    public Collection getSubvertices() {
        Object target = getTarget();
        return target instanceof CompositeState ? ((CompositeState) target).getSubvertex() : null;
    }
}
