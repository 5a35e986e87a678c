/*
 * Sets up a deployment diagram with a counted default name. In setNamespace it builds a fresh
 * DeploymentDiagramGraphModel, controller and renderer and installs them for the owning package.
 * changeNamespace reuses those installed objects and so needs setNamespace to have run first. The
 * toolbar offers tools for nodes, node instances, components and component instances, then
 * association, dependency and link edge tools.
 */
package org.pelvilix.uml.diagram.deployment.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.diagram.deployment.DeploymentDiagramGraphModel;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLDragElementHelper;
import org.omg.uml.behavioralelements.commonbehavior.CommonBehaviorPackage;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.foundation.core.CorePackage;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Deployment diagram: the nodes of a system, the components deployed
 * on them, their instances and the connections between them.
 */
public class UMLDeploymentDiagram extends UMLDiagram {

    /**
     * Loaded once and shared by all deployment diagrams.
     */
    private static final ImageIcon icon = IconLoader.get("diag_deploy");

    public UMLDeploymentDiagram() {
        // The counter call precedes building the name, so the name carries the count read
        // afterwards.
        ArgoRegistry.getInstance().incProjectCounter("DeploymentDiagram");
        String type = Localizer.get("UMLMenu", "DeploymentDiagram");
        // A veto from setType skips setName; construction completes either way.
        try {
            setType(type);
            setName(type + " " + ArgoRegistry.getInstance().getProjectCounter("DeploymentDiagram"));
        } catch (PropertyVetoException pve) { }
    }

    public UMLDeploymentDiagram(Namespace ns) {
        this();
        setNamespace(ns);
    }

    /** A deployment diagram belongs to a package. */
    public boolean isAcceptableNamespace(ModelElement ns) {
        // Even a namespace the superclass accepts is refused unless it is a package.
        return super.isAcceptableNamespace(ns) && ns instanceof UmlPackage;
    }

    public ImageIcon getSmallIcon() { return icon; }

    public void setNamespace(Namespace ns) {
        super.setNamespace(ns);
        DeploymentDiagramGraphModel gm = new DeploymentDiagramGraphModel();
        gm.setNamespace(ns);
        gm.setDragHelper(new UMLDragElementHelper());
        // The graph model gets its namespace before installation, so elements added through it can
        // be adopted into that namespace.
        install(ns, gm, new DeploymentDiagramController(), new DeploymentDiagramRenderer());
    }

    public void changeNamespace(Namespace ns) {
        // The casts need the graph model and controller installed by setNamespace, and ns must not
        // be null because its name is read for the layer.
        super.changeNamespace(ns);
        ((DeploymentDiagramGraphModel) getGraphModel()).setNamespace(ns);
        ((ArgoPresentationController) getGraphController()).setContext(ns);
        getLayer().setName(ns.getName());
    }

    public void remove() {
        super.remove();
        // detach runs only after the superclass removal has finished.
        detach();
    }

    protected void initToolBar() {
        CorePackage core = ModelElementFactory.getInstance().getCorePackage();
        CommonBehaviorPackage cb = ModelElementFactory.getInstance().getCommonBehaviorPackage();
        // Node tools name metamodel classes, while edge tools name interfaces, which
        // DeploymentDiagramGraphModel.connect matches with isAssignableFrom.
        buildToolBar(new Action[] {
            nodeAction(core.getNode(), "Node"),
            nodeAction(cb.getNodeInstance(), "NodeInstance"),
            nodeAction(core.getComponent(), "Component"),
            nodeAction(cb.getComponentInstance(), "ComponentInstance"),
            null,
            edgeAction(UmlAssociation.class, "Association"),
            edgeAction(Dependency.class, "Dependency"),
            edgeAction(Link.class, "Link"),
        });
    }
}
