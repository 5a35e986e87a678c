/*
 * A type-ahead combo box for UML elements that passes each target notification to its model and
 * then copies the model's selected item into the editor text. The model is handed to the
 * superclass and also kept in a typed field, so the notification methods can be called on it.
 * valueToString decides what text a proposal or a selection shows, and ElementListCellRenderer
 * draws the proposal list.
 */
package com.belvidex.poseidon.uml.ui.typeahead;

import com.belvidex.poseidon.ui.typeahead.TypeAheadComboBox;

import org.pelvilix.uml.ui.ElementListCellRenderer;
import org.pelvilix.uml.ui.TypeAheadItem;
import org.pelvilix.uml.ui.UMLUserInterfaceComponent;
import org.netbeans.api.mdr.events.MDRChangeEvent;

public class UMLTypeAheadComboBox extends TypeAheadComboBox
    implements UMLUserInterfaceComponent
{
    private UMLTypeAheadComboBoxModel model;

    public UMLTypeAheadComboBox(UMLTypeAheadComboBoxModel model) {
        super(model);
        // Kept with its own type so targetChanged, targetReasserted and change can be called
        // without casting the superclass's model.
        this.model = model;

        // proposalList is not declared here, so it comes from the superclass; its entries are
        // drawn as UML elements.
        proposalList.setCellRenderer(new ElementListCellRenderer());
    }

    /*
     * @see org.pelvilix.uml.ui.UMLUserInterfaceComponent#targetChanged()
     */
    public void targetChanged() {
        model.targetChanged();
        // Runs after the model call so the editor shows the selection the model has just taken
        // from its delegate.
        setEditorText(model.getSelectedItem());
    }

    /*
     * @see org.pelvilix.uml.ui.UMLUserInterfaceComponent#targetReasserted()
     */
    public void targetReasserted() {
        model.targetReasserted();
        setEditorText(model.getSelectedItem());
    }

    /*
     * @see org.pelvilix.uml.ui.UMLUserInterfaceComponent#change(MDRChangeEvent)
     */
    public void change(MDRChangeEvent event) {
        model.change(event);
        setEditorText(model.getSelectedItem());
    }

    /**
     * Strings pass through unchanged and TypeAheadItem values use getTypeAheadText(). Anything else, null included, gives
     * an empty string.
     */
    protected String valueToString(Object value) {
        String result = "";
        if (value instanceof String) {
            result = (String) value;
        } else {
            if (value instanceof TypeAheadItem) {
                result = ((TypeAheadItem) value).getTypeAheadText();
            }
        }

        return result;
    }
}
