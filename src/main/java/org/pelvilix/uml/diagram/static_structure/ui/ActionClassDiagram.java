/*
 * Creates a class diagram when the menu action runs. It uses the current target as the diagram's
 * namespace if that target is a package or collaboration, and the project's model otherwise. It
 * then adds the diagram to the project and selects it. A single shared instance is reached through
 * get().
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.Namespace;

/**
 * Makes a new class diagram in the selected package or collaboration,
 * or in the project's model.
 */
public class ActionClassDiagram extends UMLChangeAction {

    private static ActionClassDiagram instance;

    public static synchronized ActionClassDiagram get() {
        if (instance == null) instance = new ActionClassDiagram();
        return instance;
    }

    public ActionClassDiagram() {
        super("UMLMenu", "ClassDiagram");
    }

    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        try {
            Object target = TargetManager.get().getTarget().getElement();
            Namespace ns;
            if (target != null && UMLClassDiagram.isPackageOrCollaboration(target)) {
                ns = (Namespace) target;
            } else {
                ns = (Namespace) p.getModel();
            }
            UMLClassDiagram d = new UMLClassDiagram(ns);
            p.addDiagramMember(d);
            TargetManager.get().setSelectedItem(d);
        } catch (PropertyVetoException pve) {
            // If a PropertyVetoException is thrown anywhere in the try block, the action returns
            // here, so super.actionPerformed runs only after the diagram was added and selected.
            return;
        }
        super.actionPerformed(ae);
    }
}
