/*
 * Menu entry that passes each action event to a single ActionUseCaseDiagram, which adds a new use
 * case diagram to a UML project.
 */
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
        // The path begins with a slash, so it names a classpath resource.
        return "/org/pelvilix/Images/diag_usecase.png";
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(UseCaseCreateAction.class);
    }

    /**
     * Left empty, so only actionPerformed leads to a diagram being created.
     */
    public void performAction() {
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        // The diagram action is created on the first event and reused for every later one.
        if (diagram == null)
            diagram = new ActionUseCaseDiagram();
        diagram.actionPerformed(event);
    }

}
