package org.pelvilix.uml.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.Model;

/**
 * The model of a combo box choosing a model element for the target. The candidates are the
 * elements of the element type in the model (and, when asked for, in the profile model) that the
 * container's filter method accepts; the current value is read with the container's get method
 * and a committed selection is written with its set method. Filter, get and set are methods of
 * the container, named by the caller.
 */
public class UMLComboBoxModel extends AbstractListModel
    implements ComboBoxModel, ActionListener {

    private UMLUserInterfaceContainer container;
    private Method filterMethod;
    private Method getMethod;
    private Method setMethod;
    private boolean allowVoid;
    private Class elementType;
    private boolean addElementsFromProfile;
    // whether model events collect the candidates anew (else only the selection is read again)
    private boolean collectOnChange;

    private Set set = new TreeSet();
    private List items = new ArrayList();
    private Object selectedItem;

    public UMLComboBoxModel(UMLUserInterfaceContainer container, String filter, String get,
            String set, boolean allowVoid, Class elementType, boolean addElementsFromProfile) {
        this(container, filter, get, set, allowVoid, elementType, addElementsFromProfile, true);
    }

    public UMLComboBoxModel(UMLUserInterfaceContainer container, String filter, String get,
            String set, boolean allowVoid, Class elementType, boolean addElementsFromProfile,
            boolean collectOnChange) {
        this.container = container;
        this.allowVoid = allowVoid;
        this.elementType = elementType;
        this.addElementsFromProfile = addElementsFromProfile;
        this.collectOnChange = collectOnChange;
        Class containerClass = container.getClass();
        if (filter != null) {
            filterMethod = findMethod(containerClass, filter, 1);
        }
        getMethod = findMethod(containerClass, get, 0);
        setMethod = findMethod(containerClass, set, 1);
    }

    private static Method findMethod(Class containerClass, String name, int parameterCount) {
        Method[] methods = containerClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)
                    && methods[i].getParameterTypes().length == parameterCount) {
                return methods[i];
            }
        }
        LogManager.log.error("[UMLComboBoxModel] no method " + name + " in " + containerClass.getName());
        return null;
    }

    public UMLUserInterfaceContainer getContainer() {
        return container;
    }

    /** The candidates collected for the current target, sorted by name. */
    public Set getSet() {
        return set;
    }

    //////////////////////////////////////////////////////////////////////
    // collecting the candidates

    /**
     * Adds to the set the elements of the element type in ns and its owned namespaces that the
     * filter accepts.
     *
     * @param insertPending true for elements of the profile, which are copied into the model
     *   when chosen
     */
    public void collectElements(Namespace ns, Profile profile, boolean insertPending) {
        if (ns == null) {
            return;
        }
        if (isAcceptible(ns)) {
            set.add(new ElementListItem(ns, profile, insertPending));
        }
        for (Iterator i = ns.getOwnedElement().iterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof Namespace) {
                collectElements((Namespace) element, profile, insertPending);
            } else if (element instanceof ModelElement && isAcceptible((ModelElement) element)) {
                set.add(new ElementListItem((ModelElement) element, profile, insertPending));
            }
        }
    }

    private boolean isAcceptible(ModelElement element) {
        if (elementType != null && !elementType.isInstance(element)) {
            return false;
        }
        if (filterMethod == null) {
            return true;
        }
        try {
            return Boolean.TRUE.equals(filterMethod.invoke(container, new Object[] {element}));
        } catch (Exception e) {
            return false;
        }
    }

    private Namespace getModel() {
        Object target = container.getTarget();
        if (target instanceof ModelElement) {
            Namespace ns = target instanceof Namespace ? (Namespace) target : ((ModelElement) target).getNamespace();
            while (ns != null && ns.getNamespace() != null) {
                ns = ns.getNamespace();
            }
            if (ns != null) {
                return ns;
            }
        }
        try {
            return ModelElementFactory.getInstance().getCurrentModel();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void collect() {
        int oldSize = items.size();
        set.clear();
        Profile profile = container.getProfile();
        if (container.getTarget() != null) {
            Namespace model = getModel();
            collectElements(model, profile, false);
            if (addElementsFromProfile && profile != null) {
                Object profileModel = profile.getProfileModel();
                if (profileModel instanceof Namespace && profileModel != model) {
                    collectElements((Namespace) profileModel, profile, true);
                }
            }
        }
        items = new ArrayList();
        if (allowVoid) {
            items.add(new ElementListItem(null, profile, false));
        }
        items.addAll(set);
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        if (items.size() > 0) {
            fireIntervalAdded(this, 0, items.size() - 1);
        }
    }

    /** Selects the item of the element the get method returns. */
    private void readSelection() {
        Object value = null;
        if (getMethod != null && container.getTarget() != null) {
            try {
                value = getMethod.invoke(container, new Object[0]);
            } catch (Exception e) {
                LogManager.log.error("[UMLComboBoxModel] " + getMethod.getName(), e);
            }
        }
        Object item = null;
        for (Iterator i = items.iterator(); item == null && i.hasNext();) {
            ElementListItem candidate = (ElementListItem) i.next();
            if (candidate.getElement() == value) {
                item = candidate;
            }
        }
        if (item == null && value instanceof ModelElement) {
            // the current value is not among the candidates; it is still shown
            item = new ElementListItem((ModelElement) value, container.getProfile(), false);
            items.add(item);
            fireIntervalAdded(this, items.size() - 1, items.size() - 1);
        }
        selectedItem = item;
        fireContentsChanged(this, -1, -1);
    }

    //////////////////////////////////////////////////////////////////////
    // target and model changes

    public void targetChanged() {
        collect();
        readSelection();
    }

    public void targetReasserted() {
        targetChanged();
    }

    public void change(MDRChangeEvent event) {
        if (collectOnChange) {
            collect();
        }
        readSelection();
    }

    //////////////////////////////////////////////////////////////////////
    // selection

    /**
     * Writes the selected element to the target with the set method, unless it is the current
     * value already. An element of the profile is first copied into the model.
     */
    public void commitSelection() {
        if (setMethod == null || container.getTarget() == null
                || !(selectedItem instanceof ElementListItem)) {
            return;
        }
        ElementListItem item = (ElementListItem) selectedItem;
        ModelElement element = item.getElement();
        if (item.isInsertPending()) {
            Namespace model = getModel();
            element = item.cloneIntoModel(model instanceof Model ? (Model) model : null);
        }
        if (element == null && !allowVoid) {
            return;
        }
        try {
            Object current = getMethod == null ? null : getMethod.invoke(container, new Object[0]);
            if (current != element) {
                setMethod.invoke(container, new Object[] {element});
            }
        } catch (Exception e) {
            LogManager.log.error("[UMLComboBoxModel] " + setMethod.getName(), e);
        }
    }

    public void actionPerformed(ActionEvent event) {
        commitSelection();
    }

    public void setSelectedItem(Object item) {
        if (item != selectedItem) {
            selectedItem = item;
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
