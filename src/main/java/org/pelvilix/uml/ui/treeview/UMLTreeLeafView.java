/*
 * Tree node that adds no children of its own, because initChildren2 returns the existing child
 * vector unchanged. Diagrams are labelled by their name, and other objects use the inherited text.
 */
package org.pelvilix.uml.ui.treeview;

import java.util.Vector;

import org.pelvilix.uml.diagram.ui.UMLDiagram;

public class UMLTreeLeafView extends UMLTreeView {

    protected Vector initChildren2() {
        return getChildVector();
    }
    
    public String toString() {
        if (getViewedObject() instanceof UMLDiagram) {
            return ((UMLDiagram)getViewedObject()).getName();
        } else {
            return super.toString();
        }
    }
}
