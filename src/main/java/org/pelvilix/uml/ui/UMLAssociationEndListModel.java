/*
 * Presents the connections of a UmlAssociation target as an editable list of association ends,
 * reading the size and elements straight from the association's connection collection each time.
 * Add creates a new end through the model element factory and appends it. Delete, move up and move
 * down edit that same collection and then fire the matching list event. The popup menu enables Add
 * only below the upper bound of two ends. It enables Open, Delete and the move items from the
 * current size and from the button argument, which is compared with the first and last row index.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.AssociationEndClass;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlAssociation;

public class UMLAssociationEndListModel extends UMLModelElementListModel {
    
    private static final String NULL_TEXT = "null";
    
    public UMLAssociationEndListModel(
            UMLUserInterfaceContainer c, String property, boolean init) {
        super(c, property, init);
        // Caps the list at two ends: buildPopup disables Add once the size reaches this bound.
        setUpperBound(2);        
    }
    
    /**
     * Yields null when the target is not an association, so callers must check for null.
     */
    private Collection getConnections() {
        Collection connections = null;
        Object t = getTarget();
        if (t instanceof UmlAssociation) {
            UmlAssociation element = (UmlAssociation) t;
            connections = element.getConnection();
        }
        return connections;
    }

    protected int recalcModelElementSize() {
        int size = 0;
        Collection connections = getConnections();
        // A target that is not an association reports size 0.
        if (connections != null) size = connections.size();

        return size;
    }

    protected ModelElement getModelElementAt(int i) {
        return modelElementAt(getConnections(), i);
    }

    public void add(int newIndex) {
        /*
         * The new end is appended to the end of the current list; the
         * index is only used for the change notification.
         */
        Object t = getTarget();
        if (t instanceof UmlAssociation) {
            UmlAssociation element = (UmlAssociation) t;
            // Creates a new association end.
            AssociationEndClass initObj = 
                ModelElementFactory.getInstance().getCorePackage().
                getAssociationEnd();
            AssociationEnd ae = (AssociationEnd) ModelElementFactory.getInstance().
                    createElement(initObj);
            element.getConnection().add(ae);
            fireIntervalAdded(this, newIndex, newIndex);
            navigateTo(ae);
        }
    }

    public void delete(int i) {
        Object t = getTarget();
        if (t instanceof UmlAssociation) {
            UmlAssociation g = (UmlAssociation)t;
            // The element is looked up before removal; anything that is not an AssociationEnd is
            // left in place and no event fires.
            ModelElement e = getModelElementAt(i);
            if (e instanceof AssociationEnd) {
                AssociationEnd ae = (AssociationEnd)e;
                g.getConnection().remove(ae);
                fireIntervalRemoved(this, i, i);
            }
        }
    }

    /** Moves the model element at 
     * <em>index</em> towards the start of the list. 
     *
     * @param index item to move.
     */
    public void moveUp(int index) {
        Object t = getTarget();
        if (t instanceof UmlAssociation) {
            UmlAssociation element = (UmlAssociation) t;
            Collection newCol = 
                UMLModelElementListModel.moveUpInList(
                        element.getConnection(), index);
            // The live collection is cleared and refilled from the reordered copy, so the
            // association itself takes the new order.
            element.getConnection().clear();
            element.getConnection().addAll(newCol);
            // The event spans the two swapped rows: moving index 3 up reports rows 2 to 3.
            fireContentsChanged(this, index - 1, index);
        }
    }

    /** Moves the model element at 
     * <em>index</em> towards the end of the list. 
     *
     * @param index item to move.
     */
    public void moveDown(int index) {
        Object t = getTarget();
        if (t instanceof UmlAssociation) {
            UmlAssociation element = (UmlAssociation) t;
            Collection newCol = 
                UMLModelElementListModel.moveDownInList(
                        element.getConnection(), index);
            element.getConnection().clear();
            element.getConnection().addAll(newCol);
            // Moving index 1 down reports rows 1 to 2.
            fireContentsChanged(this, index, index + 1);
        }
    }


    public boolean buildPopup(JPopupMenu popup, int button) {        
        buildCreateMenu();
        JMenuItem openItem = new UMLListMenuItem(
                Localizer.get("UMLMenu", "Open"),
                this, "open", button);
        JMenuItem deleteItem = new UMLListMenuItem(
                Localizer.get("UMLMenu", "Delete"),
                this, "delete", button);
        JMenuItem addItem = new UMLListMenuItem(
                Localizer.get("UMLMenu", "Add"),
                this, "add", button);
        int size = getModelElementSize();
        if (size <= 0) {
            openItem.setEnabled(false);
            deleteItem.setEnabled(false);
        }
        int ub = getUpperBound();
        // A negative bound means unlimited; with bound 2 and two ends, Add is disabled.
        if (ub >= 0 && size >= ub) addItem.setEnabled(false);        
        popup.add(openItem);
        popup.add(addItem);
        popup.add(deleteItem);
        JMenuItem moveUpItem = new UMLListMenuItem(
            Localizer.get("UMLMenu", "MoveUp"), this, "moveUp", button);
        // The button value is used as a row index here, so the first row cannot move up.
        if (button == 0) moveUpItem.setEnabled(false);
        if (size < 2) moveUpItem.setEnabled(false);
        popup.add(moveUpItem);
        
        JMenuItem moveDownItem = new UMLListMenuItem(
            Localizer.get("UMLMenu", "MoveDown"), this, "moveDown", button);
        // The last row, measured by the list model's getSize(), cannot move down.
        if (button == getSize() - 1) moveDownItem.setEnabled(false);
        if (size < 2) moveDownItem.setEnabled(false);
        popup.add(moveDownItem);
        
        return true;
    }
}
