/*
 * Shows the specializations of a generalizable element as child nodes and keeps them in step with
 * model change events. Children come from ModelElementAccessory.getChildren on the viewed element:
 * initChildren2 builds one view per non-null entry through the perspective, and onInit later
 * removes views whose element has left that collection. The insert override refuses a node whose
 * element is already a child of an ancestor, searching upward until the nearest
 * UMLNamespaceFlatView. Added links on the parent end insert and announce a new view, and removed
 * parent or clientDependency links prune the children in both plannedChange and change.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.uml.perspectives.Perspectives;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;

public class UMLSpecializationTreeView extends UMLTreeView {

    public UMLSpecializationTreeView() {
        super(Perspectives.createSpecializationPerspective());
    }
    
    protected Vector initChildren2() {
        ModelElementAccessory accessory = ModelElementAccessory.getInstance();
        // The viewed object must be a GeneralizableElement, or the cast throws ClassCastException.
        Collection specializations = accessory.getChildren((GeneralizableElement)getViewedObject());
        Iterator it = specializations.iterator();
        while (it.hasNext()) {
            Object modelElement = it.next();
            // Null entries in the collection are skipped instead of being handed to the
            // perspective.
            if (modelElement==null) {
                continue;
            }
            UMLTreeView treeView = (UMLTreeView)getPerspective().createViewFor(modelElement, this, getTreeModel());
            // When the perspective yields no view for an element, that element gets no node.
            if (treeView!=null) {
                insert(treeView);
            }
        }
        return getChildVector();
    }
    
    // removes the child views whose elements are no longer specializations of the viewed element
    synchronized protected void onInit() {
        ModelElementAccessory accessory = ModelElementAccessory.getInstance();
        Collection specializations = accessory.getChildren((GeneralizableElement)getViewedObject());
        // The loop iterates a copy, so remove can change the real child vector without disturbing
        // the iteration.
        Iterator it = new Vector(getChildVector()).iterator();
        while (it.hasNext()) {
            UMLTreeView treeView = (UMLTreeView)it.next();
            if (!specializations.contains(treeView.getViewedObject())) {
                // The index is read before remove, because fireChildRemoved must report the
                // position the view held.
                int index = getIndex(treeView);
                remove(treeView);
                ((DefaultTreeViewModel)getTreeModel()).fireChildRemoved(treeView.getPathToRoot(), treeView, index);
            }
        }
    }
    
    public boolean insert(TreeView node, boolean overwrite) {
        UMLTreeView parent = (UMLTreeView)getParent();
        // The walk goes up through ancestors and rejects the node if any of them already has a
        // child for the same element. For example, if the grandparent already lists a view of D,
        // inserting D here returns false. The walk stops at a UMLNamespaceFlatView or at the root.
        while (parent!=null && !(parent instanceof UMLNamespaceFlatView)) {
            if (parent.getChildFor(node.getViewedObject())!=null) {
                return false;
            }
            parent = (UMLTreeView)parent.getParent();
        }
        return super.insert(node, overwrite);
    }
    
    public void change(MDRChangeEvent mdrChangeEvent) {
        // When changeLater returns true, nothing more is done with the event here.
        if (changeLater(mdrChangeEvent)) return;
        LogManager.log.debug("[UMLSpecializationTreeView] change on "+mdrChangeEvent.getSource());
        if (mdrChangeEvent instanceof AttributeEvent) {
            super.change(mdrChangeEvent);
        } else if (mdrChangeEvent instanceof AssociationEvent) {
            AssociationEvent associationEvent = (AssociationEvent) mdrChangeEvent;
            String endName = associationEvent.getEndName();
            switch (associationEvent.getType()) {
            case AssociationEvent.EVENT_ASSOCIATION_ADD:
                LogManager.log.debug("[UMLSpecializationTreeView] roleAdded "+endName);
                // A link added on the parent end carries a new Generalization, and that
                // Generalization's child becomes the new node.
                if (endName.equals(parentEndName)) {
                    Generalization createdGeneralization = (Generalization)associationEvent.getNewElement();

                    UMLTreeView treeView = (UMLTreeView)getPerspective().createViewFor(createdGeneralization.getChild(), this, getTreeModel());
                    // No event is fired when insert refuses the view because an ancestor already
                    // shows its element.
                    if (treeView!=null && insert(treeView, true)) {
                        DefaultTreeViewModel treeModel = (DefaultTreeViewModel)getTreeModel();
                        // With other children present, a single insertion is reported at the
                        // view's index. When the new view is the only child, the whole structure
                        // at its path is reported changed instead.
                        if (getChildCount()>1) {
                            treeModel.fireChildAdded(treeView.getPathToRoot(), treeView, getIndex(treeView));
                        } else {
                            treeModel.fireTreeStructureChanged(treeView.getPathToRoot());
                        }
                    }
                    
                } else {
                    super.change(mdrChangeEvent);
                }
                break;
            case AssociationEvent.EVENT_ASSOCIATION_REMOVE:
                // Once the link is gone, the departing child is no longer a specialization.
                if (endName.equals(parentEndName) || endName.equals(clientDependencyEndName)) {
                    onInit();
                }
                // After pruning, the event still goes to the superclass.
                super.change(mdrChangeEvent);
                break;
            default:
                super.change(mdrChangeEvent);
            }
        } else {
            super.change(mdrChangeEvent);
        }
    }
    
    public void plannedChange(MDRChangeEvent mdrChangeEvent) {
        if (mdrChangeEvent instanceof AssociationEvent) {
            AssociationEvent associationEvent = (AssociationEvent) mdrChangeEvent;
            String endName = associationEvent.getEndName();
            switch (associationEvent.getType()) {
            case AssociationEvent.EVENT_ASSOCIATION_REMOVE:
                LogManager.log.debug("[UMLSpecializationTreeView] roleRemoved "+endName);
                // In plannedChange, removals on these two ends prune the children and are not
                // passed on to the superclass.
                if (endName.equals(parentEndName) || endName.equals(clientDependencyEndName)) {
                    onInit();
                } else {
                    super.plannedChange(mdrChangeEvent);
                }
                break;
            default: 
                super.plannedChange(mdrChangeEvent);
            }
        } else {
            super.plannedChange(mdrChangeEvent);
        }
    }

    /**
     * End names are compared with AssociationEvent.getEndName to choose how an event is handled.
     */
    final static protected String parentEndName = "parent";
    final static protected String childEndName = "child";
    final static protected String clientDependencyEndName = "clientDependency";
}
