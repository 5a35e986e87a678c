package org.pelvilix.uml.diagram.deployment.ui;

import java.util.Collection;

import org.pelvilix.ui.ArgoPresentationEvent;
import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.diagram.ui.FigNote;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.omg.uml.behavioralelements.commonbehavior.ComponentInstance;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.NodeInstance;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.TaggedValue;

/**
 * Keeps the figs of a deployment diagram in step with the model.
 */
public class DeploymentDiagramController extends UMLPresentationController {

    /** Names, stereotypes and association ends are shown again. */
    public void refresh(Object fig) {
        ArgoPresentationObject pres = lookupWithPresentation(fig);
        if (pres == null) return;
        if (fig instanceof FigNodeModelElement) {
            updateNameText(pres);
            updateStereotypeText(pres);
            ((FigNodeModelElement) fig).endTrans();
        } else if (fig instanceof FigEdgeModelElement) {
            updateNameText(pres);
            updateStereotypeText(pres);
            updateRoles(pres);
            ((FigEdgeModelElement) fig).endTrans();
        } else if (fig instanceof FigNote) {
            updateNoteText(pres);
        }
    }

    /** Instances of nodes and components on this diagram count as its nodes too. */
    public synchronized boolean containsNode(Object node) {
        if (node instanceof Instance) return lookupWithReferrer(node) != null;
        return super.containsNode(node);
    }

    /**
     * A component placed on a node resides there, a component instance on a node instance;
     * taken off, it leaves it.
     */
    public void encloserChanged(ArgoPresentationEvent event) {
        super.encloserChanged(event);
        Object element = referrerFor(event.getSource());
        Object oldPlace = referrerFor(event.getOldArgs().get(0));
        Object newPlace = referrerFor(event.getNewArgs().get(0));
        if (element instanceof Component) {
            Collection locations = ((Component) element).getDeploymentLocation();
            if (oldPlace instanceof Node) locations.remove(oldPlace);
            if (newPlace instanceof Node && !locations.contains(newPlace)) locations.add(newPlace);
        } else if (element instanceof ComponentInstance) {
            ((ComponentInstance) element).setNodeInstance(
                newPlace instanceof NodeInstance ? (NodeInstance) newPlace : null);
        }
    }

    /**
     * Tagged value changes cause no update on this diagram.
     */
    public void updateTaggedValue(TaggedValue tv) {
    }
}
