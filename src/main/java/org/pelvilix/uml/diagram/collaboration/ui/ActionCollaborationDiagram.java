/*
 * Menu and toolbar action that builds a collaboration diagram in the open project, registers it
 * with the project, makes it the selected item, and then passes the event to the base change
 * action.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.Namespace;

public class ActionCollaborationDiagram extends UMLChangeAction {

    public ActionCollaborationDiagram() {
        super("UMLMenu", "CollaborationDiagram");
    }

    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        try {
            Object target = TargetManager.get().getTarget().getElement();
            Namespace ns;
            // The new diagram's namespace is the selected element when
            // UMLCollaborationDiagram.canOwnDiagram accepts it. In every other case it is the project
            // model.
            if (target == null || !UMLCollaborationDiagram.canOwnDiagram(target)) {
                ns = (Namespace) ArgoRegistry.getInstance().getProject().getModel();
            } else {
                ns = (Namespace) target;
            }
            UMLCollaborationDiagram d = new UMLCollaborationDiagram(ns);
            // The diagram is added to the project fetched at the start of the method, before it is
            // selected.
            p.addDiagramMember(d);
            TargetManager.get().setSelectedItem(d);
        } catch (PropertyVetoException pve) {
            // A veto from any step above ends the action silently, so the base class's
            // actionPerformed is skipped.
            return;
        }
        // Reached only after the diagram was created, added and selected.
        super.actionPerformed(ae);
    }

}
