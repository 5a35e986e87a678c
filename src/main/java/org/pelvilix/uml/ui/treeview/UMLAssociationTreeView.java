package org.pelvilix.uml.ui.treeview;

import java.util.Iterator;
import java.util.Vector;

import org.omg.uml.foundation.core.UmlAssociation;

public class UMLAssociationTreeView extends UMLRelationshipTreeView {
    static Class associationEndClass;

    protected Vector initChildren2() {
	UmlAssociation thisElement;
	Iterator i;
	UMLTreeView treeView;

	thisElement = (UmlAssociation) getViewedObject();
	// Each connection end gets one child view; ends the perspective makes no view for are skipped.
	i = thisElement.getConnection().iterator();
	while (i.hasNext()) {
	    treeView =
		(UMLTreeView) (getPerspective().createViewFor(i.next(), this, getTreeModel()));
	    if (treeView != null)
		insert(treeView);
	}
	return getChildVector();
    }

    public UMLAssociationTreeView() {
	super();
	// Registers the association-end view so the connection ends iterated in initChildren2 get
	// views; the class is looked up once and cached.
	getPerspective().addView((associationEndClass == null ? (associationEndClass = classForName("org.omg.uml.foundation.core.AssociationEnd")) : associationEndClass), new UMLAssociationEndTreeView());
	endNames.add("connection");
    }

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
