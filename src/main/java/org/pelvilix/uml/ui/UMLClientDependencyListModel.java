/*
 * Shows a model element's client dependencies as list rows and lets the user open, reorder or
 * remove them. getTarget supplies the element, and its client dependency collection feeds the row
 * count, the lookup by index and each row's text, which is the formatted collection of that
 * dependency's suppliers. The popup items carry this model, an action name matching one of the
 * methods below, and the clicked row index. Reordering takes a swapped list from the base class
 * and writes it back into the same collection.
 */
package org.pelvilix.uml.ui;

import com.belvidex.services.i18n.Localizer;

import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;

public class UMLClientDependencyListModel
    extends UMLModelElementListModel {
    /**
     * Row text used when the element is null, is not a Dependency, or has a null supplier
     * collection.
     */
    private static final String nullText = "(null)";

    /**
     * Constructor for a UMLClientDependencyListModel.
     */
    public UMLClientDependencyListModel(UMLUserInterfaceContainer container,
        String dependencyContext, boolean isRemoveEnabled) {
        super(container, dependencyContext, isRemoveEnabled);
    }

    /* Returns the client dependencies of the target, or null if the target is no model element. */
    protected Collection getClientDependencies() {
        // Stays null rather than empty when the target is not a ModelElement, so callers must
        // check for null, as recalcModelElementSize does by reporting zero.
        Collection list = null;
        Object target = getTarget();
        if (target instanceof ModelElement) {
            list = ((ModelElement) target).getClientDependency();
        }
        return list;
    }
    /* @see org.pelvilix.uml.ui.UMLModelElementListModel#recalcModelElementSize() */
    protected int recalcModelElementSize() {
        int count = 0;
        Collection c = getClientDependencies();
        if (c != null) {
            count = c.size();
        }
        return count;
    }
    /* @see org.pelvilix.uml.ui.UMLModelElementListModel#getModelElementAt() */
    protected ModelElement getModelElementAt(int index) {
        return elementAtIndex(getClientDependencies(), index);
    }
    /*
     * @see org.pelvilix.uml.ui.UMLModelElementListModel#buildPopup()
     */
    public boolean buildPopup(JPopupMenu popup, int index) {
        getContainer();
        JMenuItem openItem =
            new UMLListMenuItem(Localizer.get("UMLMenu", "Open"), this, "open",
                index);
        int elements = getModelElementSize();
        // With no rows there is nothing to open, so the item is shown but disabled.
        if (elements <= 0) {
            openItem.setEnabled(false);
        }
        popup.add(openItem);
        JMenuItem moveUpItem =
            new UMLListMenuItem(
                Localizer.get("UMLMenu", "MoveUp"),
                this,
                "moveUp",
                index);
        // The first row cannot move up, and a single row has no neighbour; for example, index 0 of
        // three rows disables this item.
        if ((index == 0) || (elements < 2)) {
            moveUpItem.setEnabled(false);
        }
        popup.add(moveUpItem);
        JMenuItem moveDownItem =
            new UMLListMenuItem(
                Localizer.get("UMLMenu", "MoveDown"),
                this,
                "moveDown",
                index);
        // The last row, counted by getSize, cannot move down; with three rows, index 2 disables
        // this item.
        if ((index == getSize() - 1) || (elements < 2)) {
            moveDownItem.setEnabled(false);
        }
        popup.add(moveDownItem);

        return true;
    }

    public void open(int index) {
        // An out-of-range index, such as a stale one from a popup after the list shrank, is
        // ignored.
        if (index >= 0 && index < getModelElementSize()) {
            navigateTo(elementAtIndex(getClientDependencies(), index));
        }
    }

    public void add(int index) {
    }

    public void delete(int index) {
        Object target = getTarget();
        if (target instanceof ModelElement) {
            // A null result means no element at that index, and nothing is removed.
            ModelElement element = elementAtIndex(getClientDependencies(), index);
            if (element != null) {
                // The cast assumes every client dependency is a Dependency.
                Dependency trash = (Dependency) element;
                ((ModelElement) target).getClientDependency().remove(trash);
            }
        }
    }

    public void moveUp(int index) {
        Object target = getTarget();
        if (target instanceof ModelElement) {
            ModelElement me = (ModelElement) target;
            List peers =
                UMLModelElementListModel.swapWithPrevious(me.getClientDependency(), index);
            // Clearing and refilling keeps the element's own collection object and only changes
            // the order of its contents.
            me.getClientDependency().clear();
            me.getClientDependency().addAll(peers);
        }
    }

    public void moveDown(int index) {
        Object target = getTarget();
        if (target instanceof ModelElement) {
            ModelElement me = (ModelElement) target;
            List peers =
                UMLModelElementListModel.swapWithNext(me.getClientDependency(), index);
            me.getClientDependency().clear();
            me.getClientDependency().addAll(peers);
        }
    }
    
    /* @see org.pelvilix.uml.ui.UMLModelElementListModel#formatElement() */
    public Object formatElement(ModelElement element) {
        String ret = nullText;
        if (element != null && element instanceof Dependency) {
            Dependency dep = (Dependency) element;
            Collection suppliers = dep.getSupplier();
            // A null supplier collection leaves the row text at nullText.
            if (suppliers != null) {
                ret = getContainer().formatCollection(suppliers.iterator());
            }
        }
        return ret;
    }

}
