package org.pelvilix.uml.ui;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JButton;

import com.belvidex.services.logging.LogManager;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * A button of a property panel. It puts itself into the given button bar; a click calls the named
 * method of the panel, and the panel's named enable check (a boolean method, may be null) decides
 * whether the button is enabled.
 */
public class PropPanelButton extends JButton
    implements ActionListener, UMLUserInterfaceComponent {

    private Object panel;
    private Method actionMethod;
    private Method enabledMethod;

    public PropPanelButton(Object panel, Container buttonPanel, Icon icon, String toolTip,
            String actionMethodName, String enabledMethodName) {
        super(icon);
        this.panel = panel;
        setToolTipText(toolTip);
        setMargin(new Insets(0, 0, 0, 0));
        setFocusPainted(false);
        Class panelClass = panel.getClass();
        try {
            actionMethod = panelClass.getMethod(actionMethodName, new Class[0]);
        } catch (Exception e) {
            LogManager.log.error("[PropPanelButton] no method " + actionMethodName + " in "
                    + panelClass.getName(), e);
        }
        if (enabledMethodName != null) {
            try {
                enabledMethod = panelClass.getMethod(enabledMethodName, new Class[0]);
            } catch (Exception e) {
                LogManager.log.error("[PropPanelButton] no method " + enabledMethodName + " in "
                        + panelClass.getName(), e);
            }
        }
        addActionListener(this);
        buttonPanel.add(this);
    }

    public void actionPerformed(ActionEvent event) {
        if (actionMethod != null) {
            try {
                actionMethod.invoke(panel, new Object[0]);
            } catch (Exception e) {
                LogManager.log.error("[PropPanelButton] " + actionMethod.getName(), e);
            }
        }
        targetReasserted();
    }

    /** Sets the enabled state from the enable check of the panel. */
    public void targetReasserted() {
        boolean enabled = actionMethod != null;
        if (enabled && enabledMethod != null) {
            try {
                enabled = Boolean.TRUE.equals(enabledMethod.invoke(panel, new Object[0]));
            } catch (Exception e) {
                // e.g. an enable check reading a selection that is empty
                enabled = false;
            }
        }
        setEnabled(enabled);
    }

    public void targetChanged() {
        targetReasserted();
    }

    public void change(MDRChangeEvent event) {
        targetReasserted();
    }
}
