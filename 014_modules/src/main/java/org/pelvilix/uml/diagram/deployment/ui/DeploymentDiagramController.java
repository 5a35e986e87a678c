package org.pelvilix.uml.diagram.deployment.ui;

import org.pelvilix.ui.ArgoPresentationObject;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.pelvilix.uml.diagram.ui.FigNote;
import org.pelvilix.uml.ui.UMLPresentationController;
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

    /**
     * Tagged value changes cause no update on this diagram.
     */
    public void updateTaggedValue(TaggedValue tv) {
    }
}
