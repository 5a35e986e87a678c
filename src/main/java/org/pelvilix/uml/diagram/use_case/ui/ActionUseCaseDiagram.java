/*
 * Menu action that creates a use-case diagram in a UML project and selects it. The new diagram is
 * owned by the selected package when there is one, otherwise by the project model. It is added to
 * the project, and only then does the superclass action run.
 */
package org.pelvilix.uml.diagram.use_case.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.Namespace;

public class ActionUseCaseDiagram extends UMLChangeAction {

    public ActionUseCaseDiagram() {
        super("UMLMenu", "UseCaseDiagram");
    }

    public void actionPerformed(ActionEvent ae) {

        ProjectBrowser.getInstance();
        Project currentProject = ArgoRegistry.getInstance().getProject();
        // For projects that are not UML projects nothing happens, and the superclass action is not
        // called.
        if (currentProject instanceof UMLProject) {
            UMLProject pelviLix = (UMLProject) currentProject;

            try {
                // get the currently selected object
                Object targetObject = TargetManager.get().getTarget().getElement();
                Namespace namespace;
                // The selected element is used as the namespace only when it is a package; any
                // other or empty selection falls back to the model root.
                if (targetObject != null && UMLUseCaseDiagram.isPackage(targetObject))
                    namespace = (Namespace) targetObject;
                else
                    namespace = (Namespace) ArgoRegistry.getInstance().getProject().getModel();
                UMLUseCaseDiagram d = new UMLUseCaseDiagram(namespace);
                pelviLix.addDiagramMember(d);
                // The diagram must be added to the project before it is selected.
                TargetManager.get().setSelectedItem(d);
            } catch (PropertyVetoException pve) {
                // A veto leaves the method early, skipping the superclass action.
                return;
            }

            // Not reached after a PropertyVetoException, so this runs only when the diagram was added.
            super.actionPerformed(ae);
        }
    }

}
