/*
 * Tree node for an association whose children are views of each connection end, built by the
 * perspective in the connection's iteration order.
 */
package org.pelvilix.uml.ui.treeview;

import java.util.Iterator;
import java.util.Vector;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;

public class UMLAssociationTreeView extends UMLRelationshipTreeView {

    protected Vector initChildren2() {
	UmlAssociation thisElement;
	Iterator i;
	UMLTreeView treeView;

	thisElement = (UmlAssociation) getViewedObject();
	i = thisElement.getConnection().iterator();
	while (i.hasNext()) {
	    treeView =
		(UMLTreeView) (getPerspective().createViewFor(i.next(), this, getTreeModel()));
	    // Ends for which the perspective yields no view are skipped, so there can be fewer
	    // children than ends.
	    if (treeView != null)
		insert(treeView);
	}
	return getChildVector();
    }

    public UMLAssociationTreeView() {
	super();
	// Registers the association-end view so the connection ends iterated in initChildren2 get
	// views.
	getPerspective().addView(AssociationEnd.class, new UMLAssociationEndTreeView());
	endNames.add("connection");
    }

}
