/*
 * Wraps the class-diagram creation action as a callable system action. The display name and icon
 * path identify it in menus, and each event is passed on to the shared class-diagram action.
 */
package org.pelvilix.uml.diagram.static_structure.modules;

import java.awt.event.ActionEvent;

import org.pelvilix.uml.diagram.static_structure.ui.ClassDiagramAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class ClassCreateAction extends CallableSystemAction {
    ClassDiagramAction createAction;

    public String getName() {
        return "Class Diagram";
    }

    protected String iconResource() {
        return "/org/pelvilix/Images/diag_class.png";
    }

    public HelpCtx getHelpCtx() {
        // The help context is keyed by this class.
        return new HelpCtx(ClassCreateAction.class);
    }

    public void performAction() {
    }

    public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
        // The shared instance is fetched on first use and kept for later events. performAction is
        // empty, so only actionPerformed creates a diagram.
        if (createAction == null) {
            createAction = ClassDiagramAction.getInstance();
        }
        createAction.actionPerformed(actionEvent);
    }

}
