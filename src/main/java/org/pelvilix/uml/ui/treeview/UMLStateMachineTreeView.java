/*
 * Shows a state machine's top state as its single child and swaps that child when the top link
 * changes. initChildren2 asks the perspective for a view of StateMachine.getTop. change handles
 * add or set events on the top end by replacing the view of the old element with one for the new
 * element. Every other event goes to UMLTreeView.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.services.logging.LogManager;

import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateMachine;

public class UMLStateMachineTreeView extends UMLTreeView {

    protected Vector initChildren2() {
        // The viewed object must be a StateMachine, or the cast throws ClassCastException.
        StateMachine stateMachine = (StateMachine)getViewedObject();
        State top = stateMachine.getTop();
        UMLTreeView child = (UMLTreeView)getPerspective().createViewFor(top, this, getTreeModel());
        if (child!=null) {
            insert(child);
        }
        return getChildVector();
    }
    
    public void change(MDRChangeEvent mdrChangeEvent) {
        if (changeLater(mdrChangeEvent)) return;
        LogManager.log.debug("[UMLStatemachineTreeView] change on "+mdrChangeEvent.getSource());
        if (mdrChangeEvent instanceof AssociationEvent) {
            AssociationEvent associationEvent = (AssociationEvent) mdrChangeEvent;
            String endName = associationEvent.getEndName();
            switch (associationEvent.getType()) {
            case AssociationEvent.EVENT_ASSOCIATION_ADD:
            case AssociationEvent.EVENT_ASSOCIATION_SET:
                if (endName.equals(topEndName)) {
                    // If no child view exists for the old element, the event ends here without
                    // reaching the superclass.
                    UMLTreeView treeView = (UMLTreeView)getChildFor(associationEvent.getOldElement());
                    if (treeView!=null) {
                        // The old position is kept so it can be reported if no replacement ends up
                        // in the tree.
                        int index = getIndex(treeView);
                        remove(treeView);
                        UMLTreeView newTreeView = (UMLTreeView)getPerspective().createViewFor(associationEvent.getNewElement(), this, getTreeModel());
                        DefaultTreeViewModel treeModel = (DefaultTreeViewModel)getTreeModel();
                        // A successful replacement is reported as a changed child at the new
                        // view's index. Otherwise the old view is reported removed at its recorded
                        // index.
                        if (newTreeView!=null && insert(newTreeView)) {
                            treeModel.fireChildChanged(newTreeView.getPathToRoot(), newTreeView, getIndex(newTreeView));
                        } else {
                            treeModel.fireChildRemoved(treeView.getPathToRoot(), treeView, index);
                        }
                    }
                } else {
                    super.change(mdrChangeEvent);
                }
                break;
            default:
                super.change(mdrChangeEvent);
            }
        } else {
            super.change(mdrChangeEvent);
        }
    }

    final static protected String topEndName = "top";
}
