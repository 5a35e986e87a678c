package org.pelvilix.uml.diagram.use_case.modules;

import java.awt.event.ActionEvent;

import org.pelvilix.uml.diagram.use_case.ui.ActionUseCaseDiagram;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class UseCaseCreateAction extends CallableSystemAction {

    ActionUseCaseDiagram diagram;

    public String getName() {
        return "UseCase Diagram";
    }

    protected String iconResource() {
        return "/org/pelvilix/Images/diag_usecase.png";
    }

    static Class useCaseCreateActionClass;
    public HelpCtx getHelpCtx() {
        // Loads this class by name on the first call and reuses the cached Class on later calls.
        return new HelpCtx((useCaseCreateActionClass == null)
            ? (useCaseCreateActionClass = loadClass("org.pelvilix.uml.diagram.use_case.modules.UseCaseCreateAction")) : useCaseCreateActionClass );
    }

    public void performAction() {
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        // The diagram action is created on the first event and reused for every later one.
        if (diagram == null)
            diagram = new ActionUseCaseDiagram();
        diagram.actionPerformed(event);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
     * block.
     */
    static Class loadClass(java.lang.String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
