/*
 * Tree node for an association end that shows a view of the end's participant as a child. It also
 * swaps that child when a participant association event arrives. The perspective builds the views,
 * and any other event goes to the superclass handler.
 */
package org.pelvilix.uml.ui.treeview;

import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.AssociationEnd;

public class UMLAssociationEndTreeView extends UMLTreeView {
    protected static final String participantKey = "participant";

    protected Vector initChildren2() {
	AssociationEnd thisElement;
	UMLTreeView treeView;

	thisElement = (AssociationEnd) getViewedObject();
	treeView =
	    (UMLTreeView) (getPerspective().createViewFor(thisElement.getParticipant(), this, getTreeModel()));
	// The perspective may return no view for the participant, and then no child is added.
	if (treeView != null)
	    insert(treeView);
	return getChildVector();
    }

    public UMLAssociationEndTreeView() {
	super();
	endNames.add(participantKey);
    }

    public void change(MDRChangeEvent event) {
	if (changeLater(event)) return;
	if (event instanceof AssociationEvent)
	    if (((AssociationEvent)event).getEndName().equals(participantKey)) {
		UMLTreeView tempTree;
		UMLTreeView newNode;
		int index;

		tempTree = (UMLTreeView)getChildFor(getOtherElement((AssociationEvent) event));
		// If no child shows the old participant element, the event is dropped without any update.
		if (tempTree != null)
		    index = getIndex(tempTree);
		else
		    return;

		remove(tempTree);

		newNode = (UMLTreeView)(getPerspective().createViewFor(((AssociationEvent)event).getNewElement(), this, getTreeModel()));
		// If a view for the new participant is built and inserted, listeners get a child-changed
		// event at its index. Otherwise they get a child-removed event for the old child, using
		// the index read before removal.
		if (newNode != null && insert(newNode, true))
		    ((DefaultTreeViewModel)getTreeModel()).fireChildChanged(newNode.getPathToRoot(), newNode, getIndex(newNode));
		else
		    ((DefaultTreeViewModel)getTreeModel()).fireChildRemoved(getPathToRoot().pathByAddingChild(this), tempTree, index);

	    }
	    else
		super.change(event);
	else
	    super.change(event);
    }
}
