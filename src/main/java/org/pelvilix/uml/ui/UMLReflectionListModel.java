/*
 * Supplies list rows by calling up to four container methods, found by name and parameter count
 * when the model is built. The getter is invoked afresh for both the size and every element
 * lookup, so rows always reflect the container's current answer. Add and delete call their
 * container method and then targetChanged, which recounts the rows and refires the whole list.
 * Delete falls back to rewriting the list through the setter when no delete method is named. The
 * popup offers only the operations whose methods were found.
 */
package org.pelvilix.uml.ui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import org.omg.uml.foundation.core.ModelElement;

/**
 * A list model that reads its elements through a method of the container named by the caller.
 * The getter returns a collection or a single model element; the setter, when named, takes the
 * new collection; the add method, when named, takes no argument; the delete method, when named,
 * takes the element to be removed.
 */
public class UMLReflectionListModel extends UMLModelElementListModel {

    private Method getMethod;
    private Method setMethod;
    private Method addMethod;
    private Method deleteMethod;

    public UMLReflectionListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone, String getMethodName, String setMethodName,
            String addMethodName, String deleteMethodName) {
        super(container, property, showNone);
        getMethod = findMethod(container, getMethodName, 0);
        setMethod = findMethod(container, setMethodName, 1);
        addMethod = findMethod(container, addMethodName, 0);
        deleteMethod = findMethod(container, deleteMethodName, 1);
    }

    /**
     * Matches on name and parameter count only and returns the first public method found,
     * including inherited ones. Overloads with the same count are not told apart by parameter
     * type.
     */
    private static Method findMethod(Object container, String name, int parameterCount) {
        // A null name means the operation is not offered and is not logged, unlike a name with no
        // matching method.
        if (name == null) {
            return null;
        }
        Method[] methods = container.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)
                    && methods[i].getParameterTypes().length == parameterCount) {
                return methods[i];
            }
        }
        LogManager.log.error("[UMLReflectionListModel] no method " + name + " in "
                + container.getClass().getName());
        return null;
    }

    private Object invoke(Method method, Object[] args) {
        Object result = null;
        if (method != null) {
            try {
                // Every method is invoked on the container, never on the target; the target only
                // decides whether the getter is called at all.
                result = method.invoke(getContainer(), args);
            } catch (Exception e) {
                LogManager.log.error("[UMLReflectionListModel] " + method.getName(), e);
            }
        }
        return result;
    }

    /** The elements the getter returns: its collection, or the one element it returns. */
    private List getElements() {
        // With no target the getter is skipped and the list is empty.
        Object value = getTarget() == null ? null : invoke(getMethod, new Object[0]);
        if (value instanceof Collection) {
            // The returned collection is copied into an ArrayList so indexed access works even for
            // non-list collections.
            return new ArrayList((Collection) value);
        }
        if (value != null) {
            // A getter returning a single non-collection value yields a one-row list, so its size
            // is 1.
            return Collections.singletonList(value);
        }
        return Collections.EMPTY_LIST;
    }

    protected int recalcModelElementSize() {
        return getElements().size();
    }

    /**
     * Calls the getter again on every lookup, so the element at an index comes from the model as
     * it is now, not as it was when the size was counted.
     */
    protected ModelElement getModelElementAt(int index) {
        return elementAtIndex(getElements(), index);
    }

    public boolean buildPopup(JPopupMenu popup, int index) {
        initPopup();
        int size = getModelElementSize();
        JMenuItem open = new UMLListMenuItem(Localizer.get("UMLMenu", "Open"), this, "open", index);
        if (size <= 0) {
            open.setEnabled(false);
        }
        popup.add(open);
        if (addMethod != null) {
            popup.add(new UMLListMenuItem(Localizer.get("UMLMenu", "Add"), this, "add", index));
        }
        // Delete is shown when either of its two removal paths exists: the delete method or the
        // setter fallback.
        if (deleteMethod != null || setMethod != null) {
            JMenuItem delete = new UMLListMenuItem(Localizer.get("UMLMenu", "Delete"), this, "delete", index);
            if (size <= 0) {
                delete.setEnabled(false);
            }
            popup.add(delete);
        }
        return true;
    }

    public void add(int index) {
        // The index is not used; if no add method was found, this only refreshes the list.
        invoke(addMethod, new Object[0]);
        targetChanged();
    }

    public void delete(int index) {
        ModelElement element = getModelElementAt(index);
        if (element != null) {
            if (deleteMethod != null) {
                invoke(deleteMethod, new Object[] {element});
            } else if (setMethod != null) {
                // The element is removed from a fresh copy, and the shortened list is handed to
                // the setter; remove drops the first element equal to it.
                List elements = new ArrayList(getElements());
                elements.remove(element);
                invoke(setMethod, new Object[] {elements});
            }
            // Reached only when an element stood at index; it refires removal of the old rows and
            // addition of the new ones.
            targetChanged();
        }
    }
}
