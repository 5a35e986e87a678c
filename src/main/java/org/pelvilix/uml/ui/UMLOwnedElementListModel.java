package org.pelvilix.uml.ui;

import java.util.Collection;

import javax.swing.JPopupMenu;

import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/**
 * Lists the owned elements of the target namespace that are of the proper class. "Add" creates a
 * new element of that kind in the namespace.
 */
public abstract class UMLOwnedElementListModel extends UMLModelElementCachedListModel {

    public UMLOwnedElementListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    /** Creates a new element of the kind this list shows. */
    public abstract ModelElement createModelElement();

    public Collection getRawCollection() {
        Collection owned = null;
        Object target = getTarget();
        if (target instanceof Namespace) {
            owned = ((Namespace) target).getOwnedElement();
        }
        return owned;
    }

    public boolean buildPopup(JPopupMenu popup, int index) {
        initPopup();
        addOpenAddDeleteItems(popup, index);
        return true;
    }

    public void add(int index) {
        Object target = getTarget();
        if (target instanceof Namespace) {
            ModelElement element = createModelElement();
            if (element != null) {
                ((Namespace) target).getOwnedElement().add(element);
                resetSize();
                fireContentsChanged(this, 0, getModelElementSize());
                navigateTo(element);
            }
        }
    }

    public void delete(int index) {
        ModelElement element = getModelElementAt(index);
        if (element != null) {
            ModelElementDestructor.getInstance().removeElement(element);
            resetSize();
            fireIntervalRemoved(this, index, index);
        }
    }
}
