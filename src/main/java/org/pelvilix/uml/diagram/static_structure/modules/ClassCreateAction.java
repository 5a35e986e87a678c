package org.pelvilix.uml.diagram.static_structure.modules;

import java.awt.event.ActionEvent;

import org.pelvilix.uml.diagram.static_structure.ui.ClassDiagramAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Menu action that opens a class diagram by handing each event to the shared ClassDiagramAction;
 * performAction does nothing.
 */
public class ClassCreateAction extends CallableSystemAction {
    ClassDiagramAction createAction;
    static Class classCreateActionClass;

    public String getName() {
        return "Class Diagram";
    }

    protected String iconResource() {
        return "/org/pelvilix/Images/diag_class.png";
    }

    public HelpCtx getHelpCtx() {
        // The help context is keyed by this class. Its Class object is looked up by name once and
        // then cached in classCreateActionClass.
        return new HelpCtx(
            classCreateActionClass == null ?
            (classCreateActionClass = loadClass("org.pelvilix.uml.diagram.static_structure.modules.ClassCreateAction")) :
            classCreateActionClass);
    }

    public void performAction() {
    }

    public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
        // The shared action is fetched on first use, not at construction.
        if (createAction == null) {
            createAction = ClassDiagramAction.getInstance();
        }
        createAction.actionPerformed(actionEvent);
    }

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no throws
     * clause.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
