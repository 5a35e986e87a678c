/*
 * Creates a deployment diagram owned by the selected package, or else by the project's model, then
 * adds it to the project and selects it.
 */
package org.pelvilix.uml.diagram.deployment.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Makes a new deployment diagram in the selected package, or in the
 * project's model.
 */
public class ActionDeploymentDiagram extends UMLChangeAction {

    public ActionDeploymentDiagram() {
        super("UMLMenu", "DeploymentDiagram");
    }

    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        try {
            Object target = TargetManager.get().getTarget().getElement();
            // Any target that is not a package falls back to the project's model.
            Namespace ns = target instanceof UmlPackage ? (Namespace) target : (Namespace) p.getModel();
            UMLDeploymentDiagram d = new UMLDeploymentDiagram(ns);
            p.addDiagramMember(d);
            TargetManager.get().setSelectedItem(d);
        } catch (PropertyVetoException pve) {
            return;
        }
        // Reached only if no veto was thrown; a veto returns before the superclass action runs.
        super.actionPerformed(ae);
    }
}
