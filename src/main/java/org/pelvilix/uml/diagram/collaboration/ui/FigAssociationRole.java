package org.pelvilix.uml.diagram.collaboration.ui;

import org.pelvilix.uml.diagram.ui.FigAssociation;

/**
 * An association role: drawn like an association, with the messages
 * sent along it placed beside the line.
 */
public class FigAssociationRole extends FigAssociation {

    public FigAssociationRole() { }

    public FigAssociationRole(Object owner) {
        this();
        setOwner(owner);
    }
}
