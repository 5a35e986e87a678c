package org.pelvilix.uml.diagram.ui;

/**
 * A classifier role shown as the dashed line from a collaboration to
 * the classifier that plays the role, labelled with the role name.
 */
public class FigClassifierRoleAsLine extends FigEdgeModelElement {

    public FigClassifierRoleAsLine() {
        _name.setDisplayed(true);
    }

    public FigClassifierRoleAsLine(Object owner) {
        this();
        setOwner(owner);
    }
}
