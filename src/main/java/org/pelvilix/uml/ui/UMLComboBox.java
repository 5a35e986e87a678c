/*
 * Combo box that keeps its model registered as its own action listener. It forwards target and MDR
 * change notifications to the model given at construction, redrawing after each one.
 */
package org.pelvilix.uml.ui;

import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import org.netbeans.api.mdr.events.MDRChangeEvent;

public class UMLComboBox extends JComboBox
    implements UMLUserInterfaceComponent
{

    private UMLComboBoxModel model;

    public UMLComboBox(UMLComboBoxModel model)
    {
        super(model);
        getEditor().getEditorComponent().setName("list");
        this.model = model;
        // JComboBox's constructor already calls the overridden setModel, which registers the model
        // as a listener; removing before adding keeps exactly one registration.
        removeActionListener(this.model);
        addActionListener(this.model);
    }

    public void setModel(ComboBoxModel model)
    {
        ComboBoxModel oldModel = getModel();
        // getModel is still null during the superclass constructor's call, hence the null check.
        if(oldModel != null && (oldModel instanceof ActionListener))
            removeActionListener((ActionListener)oldModel);
        if(model instanceof ActionListener)
            addActionListener((ActionListener)model);
        super.setModel(model);
    }

    public void targetChanged()
    {
        model.targetChanged();
        updateUI();
    }

    public void targetReasserted()
    {
        model.targetReasserted();
        updateUI();
    }

    public void change(MDRChangeEvent event)
    {
        model.change(event);
        updateUI();
    }
}
