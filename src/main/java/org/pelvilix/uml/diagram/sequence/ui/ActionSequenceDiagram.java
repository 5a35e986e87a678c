package org.pelvilix.uml.diagram.sequence.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.Namespace;

/**
 *   the action class to create an new sequence diagram
 */
public class ActionSequenceDiagram extends UMLChangeAction {

	public ActionSequenceDiagram(){
		super("UMLMenu","SequenceDiagram");

      }
      /** called when the command specified by this ArgoAction executes */
      public void actionPerformed(ActionEvent ae) {
      	Namespace ns;

      	Project p = ArgoRegistry.getInstance().getProject();
        // For a project that is not a UMLProject it returns before super.actionPerformed, so
        // nothing is created.
        if (p instanceof UMLProject) {
            UMLProject up = (UMLProject) p;
            try {
                Object target = TargetManager.get().getTarget().getElement();

                // A null target, or one UMLSequenceDiagram does not accept, falls back to the
                // project's model as namespace.
                if (target != null && UMLSequenceDiagram.isAcceptableType(target)) {
                    ns = (Namespace) target;
                } else {
                    // failsafe target is the root of the model
                    ns = (Namespace) ArgoRegistry.getInstance().getProject().getModel();

                }

                UMLSequenceDiagram diag = new UMLSequenceDiagram(ns);
                up.addDiagramMember(diag);
                TargetManager.get().setSelectedItem(diag);
            } catch (PropertyVetoException pve) {
                return;
            }
        }
        else
          return;

        // Not reached after a PropertyVetoException, so this runs only when the diagram was
        // added.
        super.actionPerformed(ae);
    }

}
