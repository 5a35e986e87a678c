/*
 * Builds the property panel for a CallAction, with a name field, the inherited asynchronous box,
 * an operation chooser with a go-to button, an argument table, and the inherited expression and
 * language fields in a second column. The operation combo is given the names of this panel's
 * isAcceptibleOperation, getOperation and setOperation methods, which filter the candidates and
 * read or write the target's operation. change refreshes the argument table when operation or
 * argument links change, and setTarget hides the operation and argument parts when no stimulus
 * uses the new target.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.poseidon.util.Compatibility;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.pelvilix.uml.ui.OperationParameterTableModel;
import org.pelvilix.uml.ui.UMLComboBox;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLCallActionOperationModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.commonbehavior.AActualArgumentAction;
import org.omg.uml.behavioralelements.commonbehavior.ACallActionOperation;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;

public class PropPanelCallAction extends PropPanelAction {
    OperationParameterTableModel argumentModel;
    JLabel operationLabel;
    UMLComboBox operationBox;
    UMLComboBoxNavigator operationNavigator;
    private JTable argumentTable;
    private JScrollPane argumentScrollPane;

    public PropPanelCallAction() {
        super("CallAction", PropPanelModelElement._callActionIcon);
        Class targetClass = CallAction.class;
        // Binds the name field to CallAction's name attribute through its getName and setName
        // accessors.
        this._nameField = new UMLTextField(this, new UMLTextProperty(targetClass, "name", "getName", "setName"));
        this._nameField.setName("nameField");
        this.addCaption("Name", 1, 0);
        this.addField(this._nameField, 1, 0, 0.0);
        this.addField(super.asynchronousBox, 2, 0, 0.0);
        this.operationLabel = this.addCaption("Operation", 3, 0);
        UMLTypeAheadComboBoxModel operationModel = new UMLTypeAheadComboBoxModel(new UMLCallActionOperationModel(this, "isAcceptibleOperation", "operation", "getOperation", "setOperation", true, Operation.class, false));
        this.operationNavigator = new UMLComboBoxNavigator(this, "button_goto_operation", new UMLTypeAheadComboBox(operationModel));
        this.addField(this.operationNavigator, 3, 0, 0.0);
        this.argumentModel = new OperationParameterTableModel(this, "argument");
        this.argumentTable = new JTable(this.argumentModel);
        this.argumentTable.setName("parameterArgTable");
        Compatibility.setSurrendersFocusOnKeystroke(this.argumentTable, true);
        // A plain JTable's editor for String falls back to its Object editor, which is a
        // DefaultCellEditor, so the cast holds; the focus listener below needs that editor's
        // component.
        final DefaultCellEditor editor = (DefaultCellEditor) this.argumentTable.getDefaultEditor(String.class);
        editor.getComponent().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
            }

            // Losing focus commits the pending cell text, so an argument typed and then left by
            // clicking elsewhere reaches the model instead of staying in an open editor.
            public void focusLost(FocusEvent event) {
                editor.stopCellEditing();
            }
        });
        this.argumentScrollPane = new JScrollPane(this.argumentTable);
        this.addField(this.argumentScrollPane, 4, 0, 0.5);
        this.addCaption("Expression", 2, 1);
        this.addField(super.scriptScrollPane, 2, 1, 1.0);
        this.addCaption("Language", 3, 1);
        this.addField(super.languageBox, 3, 1, 0.0);
    }

    /**
     * Returns null when the target is not a CallAction or has no operation.
     */
    public Operation getOperation() {
        Object _operation = null;
        Object t = this.getTarget();
        if (t instanceof CallAction) {
            CallAction action = (CallAction) t;
            _operation = action.getOperation();
        }

        return (Operation) _operation;
    }

    /**
     * Does nothing for a target that is not a CallAction.
     */
    public void setOperation(Operation on) {
        Object t = this.getTarget();
        if (t instanceof CallAction) {
            CallAction _action = (CallAction) t;
            _action.setOperation(on);
        }

    }

    public boolean isAcceptibleOperation(ModelElement element) {
        return element instanceof Operation;
    }

    /**
     * The superclass updates the shared fields first, and then the argument table is told that its
     * structure changed so it re-reads its model.
     */
    public void change(MDRChangeEvent mdrce) {
        super.change(mdrce);
        Object source = mdrce.getSource();
        AttributeEvent event;
        String propertyName;
        if (mdrce instanceof AttributeEvent) {
            event = (AttributeEvent) mdrce;
            propertyName = event.getAttributeName();
            event.getNewElement();
            event.getOldElement();
            if (propertyName.equals("operation") && source instanceof CallAction) {
                this.argumentModel.fireTableStructureChanged();
            }
        }

        if (mdrce instanceof AssociationEvent) {
            AssociationEvent evt = (AssociationEvent) mdrce;
            // Because && binds tighter than ||, this fires for an AActualArgumentAction event on
            // the callAction end, or for any event whose source is an ACallActionOperation,
            // whatever its end name.
            if (evt.getEndName().equals("callAction") && source instanceof AActualArgumentAction || source instanceof ACallActionOperation) {
                this.argumentModel.fireTableStructureChanged();
            }
        }

    }

    public void setTarget(Object target) {
        // The superclass stores the target first, so updateFieldVisibility reads the new target
        // through getTarget.
        super.setTarget(target);
        this.updateFieldVisibility();
    }

    // Operation and argument fields are only shown when the action is used by a stimulus.
    private void updateFieldVisibility() {
        // The fields are only assigned in the constructor, so this skips the update whenever it
        // runs before they exist.
        if (this.operationLabel != null) {
            Object theTarget = this.getTarget();
            if (theTarget instanceof CallAction) {
                CallAction action = (CallAction) theTarget;
                // For example, an action with no stimuli gives size 0 and hides all four
                // components, while a target of any other type leaves their visibility unchanged.
                boolean showStimulusParts = ModelElementAccessory.getStimulus(action).size() > 0;
                this.operationLabel.setVisible(showStimulusParts);
                this.operationNavigator.setVisible(showStimulusParts);
                this.argumentTable.setVisible(showStimulusParts);
                this.argumentScrollPane.setVisible(showStimulusParts);
            }
        }

    }

}
