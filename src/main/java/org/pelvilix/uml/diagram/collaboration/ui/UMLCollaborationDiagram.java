/*
 * Sets up a collaboration diagram with a counted default name. setNamespace builds a fresh
 * CollaborationDiagramGraphModel, controller and renderer and installs them for the owning
 * namespace. changeNamespace and postLoad then work on those installed objects, so both rely on
 * setNamespace having run first.
 */
package org.pelvilix.uml.diagram.collaboration.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.collaboration.CollaborationDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLDragElementHelper;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Collaboration diagram: classifier roles linked by association roles
 * that carry the numbered messages of an interaction.
 */
public class UMLCollaborationDiagram extends UMLDiagram {

    /**
     * Loaded once when the class is initialised and shared by every collaboration diagram.
     */
    private static final ImageIcon icon = IconLoader.get("diag_collab");

    public UMLCollaborationDiagram() {
        // The counter call comes before the name is built, so the number in the default name is
        // the one read after it.
        ArgoRegistry.getInstance().incProjectCounter("CollaborationDiagram");
        String type = Localizer.get("UMLMenu", "CollaborationDiagram");
        // If setType throws a veto, setName is skipped too; construction completes either way.
        try {
            setType(type);
            setName(type + " " + ArgoRegistry.getInstance().getProjectCounter("CollaborationDiagram"));
        } catch (PropertyVetoException pve) { }
    }

    public UMLCollaborationDiagram(Namespace ns) {
        this();
        setNamespace(ns);
    }

    /** Whether the element may own a collaboration diagram: a collaboration or a package. */
    public static boolean canOwnDiagram(Object o) {
        return o instanceof Collaboration || o instanceof UmlPackage;
    }

    public boolean isAcceptableNamespace(ModelElement ns) {
        // Both tests must pass: the superclass's general check and the collaboration-or-package
        // rule.
        return super.isAcceptableNamespace(ns) && canOwnDiagram(ns);
    }

    public ImageIcon getSmallIcon() { return icon; }

    public void setNamespace(Namespace ns) {
        super.setNamespace(ns);
        CollaborationDiagramGraphModel gm = new CollaborationDiagramGraphModel();
        gm.setNamespace(ns);
        gm.setDragHelper(new UMLDragElementHelper());
        // Each call replaces the graph model, controller and renderer, and the graph model gets
        // its namespace before it is installed.
        install(ns, gm, new CollaborationDiagramController(), new CollaborationDiagramRenderer());
    }

    public void changeNamespace(Namespace ns) {
        // The casts below need the graph model and controller installed by setNamespace, and ns
        // must not be null because its name becomes the layer's name.
        super.changeNamespace(ns);
        ((CollaborationDiagramGraphModel) getGraphModel()).setNamespace(ns);
        ((ArgoPresentationController) getGraphController()).setContext(ns);
        getLayer().setName(ns.getName());
    }

    public void remove() {
        super.remove();
        // detach runs only after the superclass removal has finished.
        detach();
    }

    /** The message figs read with the diagram follow their association roles again. */
    public void postLoad() {
        // The superclass load steps run before the controller's, and the cast needs the
        // CollaborationDiagramController installed by setNamespace.
        super.postLoad();
        ((CollaborationDiagramController) getGraphController()).postLoad();
    }

    protected void initToolBar() {
        buildToolBar(new Action[] {
            nodeAction(ModelElementFactory.getInstance().getCollaborationsPackage().getClassifierRole(),
                       "ClassifierRole"),
            edgeAction(AssociationRole.class, "AssociationRole"),
            null,
            ActionAddMessage.get(),
        });
    }
}
