/*
 * Creates a new top-level model, names it from the number of models already in the project, adds
 * it to the project, runs the inherited change handling and then opens a class diagram through
 * ActionClassDiagram.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.omg.uml.foundation.core.ModelElement;

public class ActionAddTopLevelPackage extends UMLChangeAction {

    ////////////////////////////////////////////////////////////////
    // constructor

    /**
     * The constructor.
     */
    public ActionAddTopLevelPackage() {
        super("AddTopLevelPackage");
    }

    ////////////////////////////////////////////////////////////////
    // main methods

    public void actionPerformed(ActionEvent ae) {
        Project proj = ArgoRegistry.getInstance().getProject();
        try {
            // With two models already in the project, the new one is named package_3.
            int nextNumber = proj.getModels().size() + 1;
            String name = "package_" + nextNumber;
            ModelElement base =
                ModelElementFactory.getInstance().createModel();
            base.setName(name);
            proj.addModelMember(base);
            super.actionPerformed(ae);
            ActionClassDiagram.get().actionPerformed(ae);
        } catch (PropertyVetoException pve) {
            // On a veto the method returns quietly and skips the remaining steps.
            return;
        }
    }

}
