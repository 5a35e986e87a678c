package org.pelvilix.uml.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.belvidex.services.i18n.Localizer;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The base of the list models of the property panels: a list of model elements that belong to
 * the target of the panel. Subclasses tell how many elements there are and which one stands at an
 * index; the popup menu items call the methods open, add, delete, moveUp and moveDown by name.
 */
public abstract class UMLModelElementListModel extends AbstractListModel
    implements UMLUserInterfaceComponent {

    private UMLUserInterfaceContainer container;
    private String property;
    private boolean showNone;
    // -1 until the size has been counted for the current target.
    private int modelElementSize = -1;
    // -1 means no upper bound.
    private int upperBound = -1;

    public UMLModelElementListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        this.container = container;
        this.property = property;
        this.showNone = showNone;
    }

    protected abstract int recalcModelElementSize();

    protected abstract ModelElement getModelElementAt(int index);

    public UMLUserInterfaceContainer getContainer() {
        return container;
    }

    public Object getTarget() {
        return container.getTarget();
    }

    public void navigateTo(ModelElement element) {
        container.navigateTo(element);
    }

    public int getModelElementSize() {
        if (modelElementSize < 0) {
            modelElementSize = recalcModelElementSize();
        }
        return modelElementSize;
    }

    public void resetSize() {
        modelElementSize = -1;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public int getSize() {
        return getModelElementSize();
    }

    public Object getElementAt(int index) {
        Object value = null;
        if (index >= 0 && index < getModelElementSize()) {
            ModelElement element = getModelElementAt(index);
            if (element != null) {
                value = formatElement(element);
            }
        }
        return value;
    }

    public Object formatElement(ModelElement element) {
        return container.formatElement(element);
    }

    //////////////////////////////////////////////////////////////////////
    // UMLUserInterfaceComponent

    public void targetChanged() {
        int oldSize = modelElementSize;
        resetSize();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        int newSize = getModelElementSize();
        if (newSize > 0) {
            fireIntervalAdded(this, 0, newSize - 1);
        }
    }

    public void targetReasserted() {
        targetChanged();
    }

    public void change(MDRChangeEvent event) {
        targetChanged();
    }

    //////////////////////////////////////////////////////////////////////
    // popup menu

    protected void initPopup() {
        resetSize();
    }

    protected void preparePopup() {
        initPopup();
    }

    protected void buildCreateMenu() {
        initPopup();
    }

    /**
     * Fills the popup menu for the row at index. The default menu only opens the element.
     *
     * @return true when the popup is to be shown
     */
    public boolean buildPopup(JPopupMenu popup, int index) {
        initPopup();
        JMenuItem open = new UMLListMenuItem(Localizer.get("UMLMenu", "Open"), this, "open", index);
        if (getModelElementSize() <= 0) {
            open.setEnabled(false);
        }
        popup.add(open);
        return true;
    }

    /**
     * Adds the items "Open", "Add" and "Delete" for the row at index to the popup; "Open" and
     * "Delete" are disabled while the list is empty.
     */
    protected void addOpenAddDeleteItems(JPopupMenu popup, int index) {
        JMenuItem open = new UMLListMenuItem(Localizer.get("UMLMenu", "Open"), this, "open", index);
        JMenuItem add = new UMLListMenuItem(Localizer.get("UMLMenu", "Add"), this, "add", index);
        JMenuItem delete = new UMLListMenuItem(Localizer.get("UMLMenu", "Delete"), this, "delete", index);
        if (getModelElementSize() <= 0) {
            open.setEnabled(false);
            delete.setEnabled(false);
        }
        popup.add(open);
        popup.add(add);
        popup.add(delete);
    }

    public void open(int index) {
        if (index >= 0 && index < getModelElementSize()) {
            ModelElement element = getModelElementAt(index);
            if (element != null) {
                navigateTo(element);
            }
        }
    }

    public void add(int index) {
    }

    public void delete(int index) {
    }

    public void moveUp(int index) {
    }

    public void moveDown(int index) {
    }

    //////////////////////////////////////////////////////////////////////
    // helpers on collections

    /**
     * The model element at the index of the collection, or null when there is none.
     */
    public static ModelElement elementAtIndex(Collection collection, int index) {
        ModelElement element = null;
        if (collection != null && index >= 0 && index < collection.size()) {
            if (collection instanceof List) {
                element = (ModelElement) ((List) collection).get(index);
            } else {
                Iterator iter = collection.iterator();
                for (int i = 0; i <= index; i++) {
                    element = (ModelElement) iter.next();
                }
            }
        }
        return element;
    }

    public static ModelElement elementAt(Collection collection, int index) {
        return elementAtIndex(collection, index);
    }

    public static ModelElement modelElementAt(Collection collection, int index) {
        return elementAtIndex(collection, index);
    }

    /**
     * A copy of the collection with the element at index swapped with the one before it.
     */
    public static List swapWithPrevious(Collection collection, int index) {
        List list = new ArrayList(collection);
        if (index > 0 && index < list.size()) {
            Object element = list.remove(index);
            list.add(index - 1, element);
        }
        return list;
    }

    /**
     * A copy of the collection with the element at index swapped with the one after it.
     */
    public static List swapWithNext(Collection collection, int index) {
        List list = new ArrayList(collection);
        if (index >= 0 && index < list.size() - 1) {
            Object element = list.remove(index);
            list.add(index + 1, element);
        }
        return list;
    }

    public static List reorderUp(Collection collection, int index) {
        return swapWithPrevious(collection, index);
    }

    public static List reorderDown(Collection collection, int index) {
        return swapWithNext(collection, index);
    }

    public static Collection moveUpInList(Collection collection, int index) {
        return swapWithPrevious(collection, index);
    }

    public static Collection moveDownInList(Collection collection, int index) {
        return swapWithNext(collection, index);
    }
}
