/*
 * Adapts a UMLComboBoxModel to the type-ahead SuggestionListModel. The delegate is given to the
 * superclass and kept here, and the selection's getter and setter are forwarded to it, so the
 * delegate holds the only selection. Each target notification runs on the delegate first and then
 * writes the delegate's selection back through setSelectedItem, which again lands on the delegate.
 * Only targetChanged also resets the typed prefix.
 */
package com.belvidex.poseidon.uml.ui.typeahead;

import com.belvidex.poseidon.ui.typeahead.SuggestionListModel;

import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLUserInterfaceComponent;
import org.netbeans.api.mdr.events.MDRChangeEvent;

public class UMLTypeAheadComboBoxModel extends SuggestionListModel
    implements UMLUserInterfaceComponent
{
    /**
     * The same object that was passed to super, so suggestions and selection come from one model.
     */
    UMLComboBoxModel delegate;

    public UMLTypeAheadComboBoxModel(UMLComboBoxModel delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /*
     * @see org.pelvilix.uml.ui.UMLUserInterfaceComponent#targetChanged()
     */
    public void targetChanged() {
        delegate.targetChanged();
        // Drops the prefix typed for the previous target before the new target's selection is
        // applied.
        setPrefix("");
        // setSelectedItem is overridden below, so this hands the delegate its own selection; what
        // that changes is up to the delegate.
        setSelectedItem(delegate.getSelectedItem());
    }

    /*
     * @see org.pelvilix.uml.ui.UMLUserInterfaceComponent#targetReasserted()
     */
    public void targetReasserted() {
        delegate.targetReasserted();
        setSelectedItem(delegate.getSelectedItem());
    }

    /*
     * @see org.pelvilix.uml.ui.UMLUserInterfaceComponent#change(MDRChangeEvent)
     */
    public void change(MDRChangeEvent e) {
        delegate.change(e);
        setSelectedItem(delegate.getSelectedItem());
    }

    /**
     * Commits the current selection of the delegate model.
     */
    public void onReset() {
        delegate.commitSelection();
    }

    /**
     * Lets the delegate model reload its target.
     */
    public void onClear() {
        // Only the delegate is refreshed: unlike targetChanged here, the prefix is not reset and
        // the selection is not written back.
        delegate.targetChanged();
    }

    /*
     * @see com.belvidex.poseidon.ui.typeahead.SuggestionListModel#setSelectedItem(java.lang.Object)
     */
    public void setSelectedItem(Object selectedItem) {
        // Replaces the superclass's storage, so getSelectedItem below always reads the value back
        // from the delegate.
        delegate.setSelectedItem(selectedItem);
    }

    /*
     * @see com.belvidex.poseidon.ui.typeahead.SuggestionListModel#getSelectedItem()
     */
    public Object getSelectedItem() {
        return delegate.getSelectedItem();
    }
}
