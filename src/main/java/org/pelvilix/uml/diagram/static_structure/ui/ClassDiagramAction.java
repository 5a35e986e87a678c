/*
 * Adds a new class diagram to the open project. Its namespace is the selected package or
 * collaboration, or the project model if neither is selected. The diagram is then added to the
 * project and selected before the inherited handling runs.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.ui.UMLChangeAction;
import org.omg.uml.foundation.core.Namespace;

public class ClassDiagramAction
    extends UMLChangeAction
{

    ////////////////////////////////////////////////////////////////
    // static variables

    private static ClassDiagramAction _instance = null;

    ////////////////////////////////////////////////////////////////
    // constructor

    public static synchronized ClassDiagramAction getInstance()
    {
        // Because the method is synchronized, the instance is created at most once, even on
        // concurrent first calls.
        if (_instance == null) {
            _instance = new ClassDiagramAction();
        }
        return _instance;
    }


    private ClassDiagramAction()
    {
        super("ClassDiagram");
    }

    ////////////////////////////////////////////////////////////////
    // main methods


    public void actionPerformed(ActionEvent e)
    {
        Project p = ArgoRegistry.getInstance().getProject();
        // Only a UMLProject can take the diagram. For any other project the action does nothing,
        // and the inherited handling is skipped as well.
        if (!(p instanceof UMLProject)) {
            return;
        }
        UMLProject up = (UMLProject) p;

        ProjectBrowser.getInstance();
        Object target = TargetManager.get().getTarget()
                .getElement();
        Namespace nsmodel;
        // For example, a selected package receives the diagram, while a selected class, or no
        // selection, falls back to the project model.
        if (target != null && UMLClassDiagram.isPackageOrCollaboration(target)) {
            nsmodel = (Namespace) target;
        } else {
            nsmodel = (Namespace) ((ArgoRegistry.getInstance()).getProject())
                    .getModel();
        }

        try {
            UMLClassDiagram d = new UMLClassDiagram(nsmodel);
            up.addDiagramMember(d);
            TargetManager.get().setSelectedItem(d);
        } catch (PropertyVetoException ex) {
        }

        // Runs after the diagram is added and selected, and also after a PropertyVetoException.
        super.actionPerformed(e);
    }

}
