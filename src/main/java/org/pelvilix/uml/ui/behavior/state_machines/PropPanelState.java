/*
 * Builds the fields shared by state panels: entry, exit and do-activity rows, plus a scrolled list
 * of internal transitions, each tied to a public getter by name. This constructor places none of
 * them. Subclasses add them with addLabelAndField, together with the incoming and outgoing lists
 * inherited from PropPanelStateVertex.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import com.belvidex.services.util.IconLoader;

import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.StereotypeComboBox;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.omg.uml.behavioralelements.statemachines.State;

/**
 * The base of the property panels of states: besides the transitions, the entry, exit and do
 * actions and the internal transitions.
 */
public abstract class PropPanelState extends PropPanelStateVertex {

    protected static ImageIcon stateIcon = IconLoader.get("State");
    /**
     * Static like stateIcon, so both icons are loaded once when the class is initialized and
     * shared by all subclasses.
     */
    protected static ImageIcon finalStateIcon = IconLoader.get("FinalState");

    protected StereotypeComboBox stereotypeComboBox;
    protected UMLList entryActionField;
    protected UMLList exitActionField;
    protected UMLList doActivityField;
    protected JScrollPane internalTransitionsField;

    public PropPanelState(String name, ImageIcon icon) {
        super(name, icon);
        // Keeps a second reference to the inherited stereotype box under another name. Both names
        // point at the same component.
        stereotypeComboBox = _stereotypeBox;
        entryActionField = new UMLList(new UMLReflectionListModel(
                this, "entry", true, "getEntry", null, null, null), true);
        exitActionField = new UMLList(new UMLReflectionListModel(
                this, "exit", true, "getExit", null, null, null), true);
        doActivityField = new UMLList(new UMLReflectionListModel(
                this, "doActivity", true, "getDoActivity", null, null, null), true);
        internalTransitionsField = new JScrollPane(new UMLList(new UMLReflectionListModel(
                this, "internalTransition", true, "getInternalTransitions", null, null, null), true));
    }

    private State getState() {
        Object target = getTarget();
        return target instanceof State ? (State) target : null;
    }

    /**
     * Like each getter here, calls getState() twice and returns null when the target is not a
     * State.
     */
    public Object getEntry() {
        return getState() == null ? null : getState().getEntry();
    }

    public Object getExit() {
        return getState() == null ? null : getState().getExit();
    }

    public Object getDoActivity() {
        return getState() == null ? null : getState().getDoActivity();
    }

    public Collection getInternalTransitions() {
        return getState() == null ? null : getState().getInternalTransition();
    }
}
