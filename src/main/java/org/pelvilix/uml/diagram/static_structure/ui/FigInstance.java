package org.pelvilix.uml.diagram.static_structure.ui;

import org.pelvilix.uml.diagram.ui.FigNodeModelElement;

/**
 * An instance: a box with the underlined name "name : Classifier".
 */
public class FigInstance extends FigNodeModelElement {

    public FigInstance() {
        _name.setUnderline(true);
        setBounds(10, 10, 90, 40);
    }

    public FigInstance(Object owner) {
        this();
        setOwner(owner);
    }
}
