package org.pelvilix.uml.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;

import com.belvidex.services.logging.LogManager;

/**
 * A popup menu item of a list: when chosen, it calls the named method of the list model with the
 * index of the row the popup was opened on.
 */
public class UMLListMenuItem extends JMenuItem implements ActionListener {

    private Object model;
    private Method action;
    private int index;

    public UMLListMenuItem(String caption, Object model, String actionName, int index) {
        super(caption);
        this.model = model;
        this.index = index;
        try {
            action = model.getClass().getMethod(actionName, new Class[] {int.class});
        } catch (Exception e) {
            LogManager.log.error("[UMLListMenuItem] no method " + actionName + "(int) in "
                    + model.getClass().getName(), e);
            setEnabled(false);
        }
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        if (action != null) {
            try {
                action.invoke(model, new Object[] {Integer.valueOf(index)});
            } catch (Exception e) {
                LogManager.log.error("[UMLListMenuItem] " + action.getName(), e);
            }
        }
    }
}
