/*
 * Menu action that opens a collaboration diagram by forwarding each action event to a diagram
 * action it creates once and then reuses; performAction does nothing.
 */
package org.pelvilix.uml.diagram.collaboration.modules;

import java.awt.event.ActionEvent;

import org.pelvilix.uml.diagram.collaboration.ui.ActionCollaborationDiagram;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class CollabCreateAction extends CallableSystemAction {

    /**
     * Created on the first actionPerformed call and kept for all later ones.
     */
    ActionCollaborationDiagram diagramAction ;

    public CollabCreateAction() {
        super();
    }

    public String getName() {
        return "Collaboration Diagram" ;
    }

    protected String iconResource() {
        return "/org/pelvilix/Images/diag_collab.png" ;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(CollabCreateAction.class) ;
    }

    public void performAction()  {}

    public void actionPerformed(ActionEvent event) {
        if( diagramAction == null)
            diagramAction = new ActionCollaborationDiagram() ;

        diagramAction.actionPerformed(event) ;
    }
}
