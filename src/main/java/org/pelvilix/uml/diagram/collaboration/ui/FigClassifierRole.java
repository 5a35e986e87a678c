package org.pelvilix.uml.diagram.collaboration.ui;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.base.Selection;
import org.tigris.gef.presentation.FigText;

/**
 * A classifier role: a box labelled "/role : Base". An edit of the
 * label is told to the controller, which parses it into name and base.
 */
public class FigClassifierRole extends FigNodeModelElement {

    public FigClassifierRole() {
        setBounds(10, 10, 90, 40);
    }

    public FigClassifierRole(Object owner) {
        this();
        setOwner(owner);
    }

    public Selection makeSelection() {
        return new SelectionClassifierRole(this);
    }

    protected void textEdited(FigText ft) {
        if (ft == _name) firePresentationChanged(event("labelChanged", null, ft.getText()));
        else super.textEdited(ft);
    }
}
