/*
 * Builds the property panel for a UML call action: a name field, the asynchronous checkbox,
 * expression and language fields, a type-ahead combo that reads and writes the action's operation,
 * and a table of its actual arguments. The combo model works through getOperation2, setOperation2
 * and isAcceptibleOperation, which act on the current target only when it is a CallAction. Model
 * change events rebuild the argument table's structure, and each setTarget call re-decides whether
 * the operation and argument controls are shown.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.poseidon.util.Compatibility;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.pelvilix.uml.ui.UMLCallActionNameTextField;
import org.pelvilix.uml.ui.UMLComboBox;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLOperationComboBoxModel;
import org.pelvilix.uml.ui.UMLParameterArgumentTableModel;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.commonbehavior.AActualArgumentAction;
import org.omg.uml.behavioralelements.commonbehavior.ACallActionOperation;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;

public class PropPanelCallAction extends ActionPanel {
    UMLParameterArgumentTableModel argumentModel;
    JLabel operationLabel;
    UMLComboBox operationCombo;
    UMLComboBoxNavigator operationNavigator;
    private JTable parameterTable;
    private JScrollPane tableScrollPane;
    /**
     * Class objects cached on first use by classForName; each constructor expression loads a class
     * only while its field is still null.
     */
    static Class callActionClass;
    static Class operationClass;
    static Class stringClass;

    public PropPanelCallAction() {
        super("CallAction", _callActionIcon);
        Class callActionCapture = callActionClass == null ?
                (callActionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.CallAction")) :
                callActionClass;
        
        _nameField = new UMLCallActionNameTextField(this, new UMLTextProperty(callActionCapture, "name", "getName", "setName"));
        
        _nameField.setName("nameField");
        addCaption("Name",1,0);
        addField(_nameField,1,0,0);
        addField(asynchronousCheckBox, 2, 0, 0);
        operationLabel = addCaption ("Operation", 3, 0);

        // The strings isAcceptibleOperation, getOperation2 and setOperation2 match the names of
        // the methods defined below in this panel.
        UMLTypeAheadComboBoxModel tcbModel = new UMLTypeAheadComboBoxModel(new UMLOperationComboBoxModel(this, "isAcceptibleOperation", "operation", "getOperation2", "setOperation2", true, operationClass == null ? (operationClass = classForName("org.omg.uml.foundation.core.Operation")) : operationClass, false));
        
        UMLTypeAheadComboBox opBox = new UMLTypeAheadComboBox(tcbModel);
        operationNavigator = new UMLComboBoxNavigator(this, "button_goto_operation", opBox);
        
        addField (operationNavigator, 3, 0, 0);
        
        argumentModel = new UMLParameterArgumentTableModel (this, "argument");
        
        parameterTable = new JTable (argumentModel);
        parameterTable.setName ("parameterArgTable");

        // Asks the table, through the Compatibility helper, to hand focus to the cell editor when
        // a keystroke starts an edit.
        Compatibility.setSurrendersFocusOnKeystroke (parameterTable, true);

        // commit the cell edit when the string editor loses focus
        final DefaultCellEditor editor = (DefaultCellEditor) (parameterTable.getDefaultEditor (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));
        // JTable finds the String editor by walking up to Object, whose default editor is a
        // DefaultCellEditor; calling stopCellEditing on focus loss makes the table write the typed
        // value into argumentModel instead of leaving the edit pending.
        Component component = editor.getComponent ();
        component.addFocusListener (new FocusListener () {
            public void focusGained (FocusEvent e) {
            }

            public void focusLost (FocusEvent e) {
                editor.stopCellEditing ();
            }
        });
        
        tableScrollPane = new JScrollPane (parameterTable);
        addField (tableScrollPane, 4, 0, 0.5);
        addCaption ("Expression", 2, 1);
        addField (scrollPane, 2, 1, 1);
        addCaption ("Language", 3, 1);
        addField (languageField, 3, 1, 0);
    }

    /**
     * Returns null when there is no target, when the target is not a CallAction, or when the
     * action has no operation.
     */
    public Operation getOperation2() {
        Operation result = null;
        Object target = getTarget();
        if (target instanceof CallAction) {
            CallAction ev  = (CallAction) target;
            result         = ev.getOperation();
        }
        return result;
    }

    /**
     * Targets that are not CallActions are ignored; a null operation is passed straight to
     * setOperation.
     */
    public void setOperation2(Operation theOperation) {
        Object target = getTarget();
        if (target instanceof CallAction) {
            CallAction ev = (CallAction) target;
            ev.setOperation(theOperation);
        }
    }

    public boolean isAcceptibleOperation(ModelElement handle) {
        return handle instanceof Operation;
    }

    /**
     * The superclass handles the event first; the argument table is then rebuilt when a
     * CallAction's operation attribute changes or an argument or operation association changes.
     */
    public void change (MDRChangeEvent ev) {
        super.change (ev);
        Object src = ev.getSource ();
        if (ev instanceof AttributeEvent) {
            AttributeEvent event = (AttributeEvent) ev;
            String attributeName = event.getAttributeName ();
            Object o = event.getNewElement ();
            Object oo = event.getOldElement ();
            if (attributeName.equals ("operation") &&
                src instanceof CallAction) {
                argumentModel.fireTableStructureChanged ();
            }
        }
        /* actualArgument */
        if (ev instanceof AssociationEvent) {
            AssociationEvent a_ev = (AssociationEvent) ev;
            // By Java precedence this reads as (end name is callAction and source is
            // AActualArgumentAction) or source is ACallActionOperation, so any
            // ACallActionOperation event triggers the rebuild whatever its end name.
            if (a_ev.getEndName ().equals ("callAction") &&
                src instanceof AActualArgumentAction ||
                src instanceof ACallActionOperation) {
                argumentModel.fireTableStructureChanged ();
            }
        }
    }

    public void setTarget (Object target) {
        super.setTarget (target);
        // Visibility depends on the new target, so it is recomputed only after the superclass has
        // switched targets.
        updateVisibility ();
    }

    private void updateVisibility () {
        // operationLabel stays null until the constructor assigns it, so any call that arrives
        // earlier skips the update.
        if (operationLabel != null) {
            Object target = getTarget ();
            if (target instanceof CallAction) {
                CallAction action = (CallAction) target;
                /*
                 * Set the visibility of the operation component
                 * according to whether target stimuli exist
                 */
                boolean visible = 
                    ModelElementAccessory.getStimulus(action)
                      .size () > 0;
                // An action with no stimuli gives size 0 and hides the operation label, navigator,
                // table and scroll pane; one or more stimuli show them. Targets that are not
                // CallActions leave the current visibility as it was.
                operationLabel.setVisible (visible);
                ((JComponent) operationNavigator).setVisible (visible);
                parameterTable.setVisible (visible);
                tableScrollPane.setVisible (visible);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * field initialisers can call this inline.
     */
    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
