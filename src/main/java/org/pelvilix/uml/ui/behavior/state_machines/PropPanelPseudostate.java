/*
 * Builds the property panel for a UML pseudostate. It shows a name text field bound to the
 * pseudostate's getName/setName, and a read-only grid of radio buttons, each tied to one
 * PseudostateKindEnum value through getKind/setKind. It also shows the incoming and outgoing
 * fields that the panel inherits from PropPanelStateVertex. Each caption and its field are placed
 * with the same pair of coordinates.
 */
package org.pelvilix.uml.ui.behavior.state_machines;

import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.pelvilix.uml.ui.UMLEnumerationBooleanProperty;
import org.pelvilix.uml.ui.UMLEnumerationRadioButton;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.foundation.datatypes.PseudostateKind;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;

public class PropPanelPseudostate extends PropPanelStateVertex {
    
    /**
     * The constructor
     */
    public PropPanelPseudostate() {
        super("Pseudostate", null);
        // Each property below receives this class along with its accessor names as plain strings,
        // so renaming an accessor on Pseudostate would not be caught at compile time.
        Class c = Pseudostate.class;
                
        addCaption("Name", 1, 0);
        UMLTextField nameField = 
        new UMLTextField(this, new UMLTextProperty(c, "name", "getName", "setName"));
        // This sets the Swing component's name, not the model element's name.
        nameField.setName("name");
        addField(nameField, 1, 0, 0.0d);

        addCaption("Kind", 2, 0);
        // Two columns with rows as needed, so the seven kind buttons fill four rows and the last
        // row has one.
        JPanel kind = new JPanel(new GridLayout(0,2));
        // The group keeps at most one kind selected at a time.
        ButtonGroup group = new ButtonGroup();        
        // Each button's property pairs the same kind accessors with one constant, PK_JUNCTION
        // here. The six buttons that follow repeat this pattern, each with its own label and
        // constant.
        AbstractButton junction = new UMLEnumerationRadioButton("junction", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_JUNCTION, null)); 
        // Every kind button is disabled, so this panel shows the kind but cannot change it.
        junction.setEnabled(false);
        kind.add(junction);
        // The button goes into both the panel and the group. The panel gives it a place in the
        // grid, and the group makes selections exclusive; without the group call, two kinds could
        // appear selected at once.
        group.add(junction);
        AbstractButton choice = new UMLEnumerationRadioButton("choice", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_CHOICE, null));
        choice.setEnabled(false);
        kind.add(choice);
        group.add(choice);
        AbstractButton fork = new UMLEnumerationRadioButton("fork", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_FORK, null));
        fork.setEnabled(false);
        kind.add(fork);
        group.add(fork);
        AbstractButton join = new UMLEnumerationRadioButton("join", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_JOIN, null));
        join.setEnabled(false);
        kind.add(join);
        group.add(join);
        AbstractButton deepHistory = new UMLEnumerationRadioButton("deepHistory", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_DEEP_HISTORY, null));
        deepHistory.setEnabled(false);
        kind.add(deepHistory);
        group.add(deepHistory);
        AbstractButton shallowHistory = new UMLEnumerationRadioButton("shallowHistory", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_SHALLOW_HISTORY, null));
        shallowHistory.setEnabled(false);
        kind.add(shallowHistory);
        group.add(shallowHistory);
        AbstractButton initial = new UMLEnumerationRadioButton("initial", this, new UMLEnumerationBooleanProperty("kind", c, "getKind", "setKind", PseudostateKind.class, PseudostateKindEnum.PK_INITIAL, null));
        initial.setEnabled(false);
        kind.add(initial);
        group.add(initial);
        // The whole kind grid sits at the same coordinates as the Kind caption, so it lines up
        // beside it.
        addField(kind, 2, 0, 0.0d);

        addCaption("Incoming", 0, 1);
        // incomingField and outgoingField are not created in this class, so they come from the
        // superclass. They are the only fields placed with 0.5 rather than 0.0.
        addField(incomingField, 0, 1, 0.5d);

        addCaption("Outgoing", 1, 1);
        addField(outgoingField, 1, 1, 0.5d);
    }
}
