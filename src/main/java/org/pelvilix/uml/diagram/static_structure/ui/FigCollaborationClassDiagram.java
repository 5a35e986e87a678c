package org.pelvilix.uml.diagram.static_structure.ui;

import org.pelvilix.uml.diagram.ui.FigCollaboration;
import org.pelvilix.uml.diagram.ui.SelectionCollaboration;
import org.tigris.gef.base.Selection;

/**
 * A collaboration on a class diagram; its rapid buttons add classes.
 */
public class FigCollaborationClassDiagram extends FigCollaboration {

    public FigCollaborationClassDiagram(Object owner) {
        super(owner);
    }

    public Selection makeSelection() {
        return SelectionCollaboration.createSelectionCollaborationClass(this);
    }
}
