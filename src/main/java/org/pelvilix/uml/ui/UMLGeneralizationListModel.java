/*
 * Shows the generalizations of the target, when it is a generalizable element, as list rows
 * labelled by each generalization's parent. Size and row lookups reread the target's live
 * generalization collection, so they follow the edits made by delete, moveUp and moveDown. Popup
 * items call those methods by name with the clicked row index, and each edit fires the matching
 * list event afterwards so views refresh.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;

public class UMLGeneralizationListModel extends UMLModelElementListModel {
    /**
     * Text shown for a null element or for a generalization that has no parent.
     */
    private static final String NULL_TEXT = "null";

    public UMLGeneralizationListModel(UMLUserInterfaceContainer ui, String title, boolean hasTitle) {
        super(ui, title, hasTitle);
    }

    /**
     * Returns null rather than an empty collection when the target is not a generalizable element,
     * so callers must check for null.
     */
    public Collection getGeneralizations() {
        Collection generalizations = null;
        Object o = getTarget();
        if (o instanceof GeneralizableElement) {
            GeneralizableElement e = (GeneralizableElement)o;
            generalizations = e.getGeneralization();
        }
        return generalizations;
    }

    protected int recalcModelElementSize() {
        int size = 0;
        Collection generalizations = getGeneralizations();
        if (generalizations != null) {
            size = generalizations.size();
        }
        return size;
    }

    protected ModelElement getModelElementAt(int index) {
        return UMLModelElementListModel.elementAt(getGeneralizations(), index);
    }


    public Object formatElement(ModelElement element) {
        Object formatted = NULL_TEXT;
        if (element != null) {
            // The cast assumes entries come from the generalization collection returned by
            // getGeneralizations.
            GeneralizableElement parent = ((Generalization)element).getParent();
            if (parent != null) {
                formatted = super.formatElement(parent);
            }
        }
        return formatted;
    }

    public void open(int index) {
        ModelElement me = getModelElementAt(index);
        if (me != null) {
            navigateTo(me);
        }
    }

    public boolean buildPopup(JPopupMenu popup, int index) {
        initPopup();
        JMenuItem open =
            new UMLListMenuItem(
                Localizer.get("UMLMenu", "Open"),
                this,
                "open",
                index);
        int size = getModelElementSize();
        if (size <= 0) {
            open.setEnabled(false);
        }
        popup.add(open);

        JMenuItem moveUp =
            new UMLListMenuItem(
                Localizer.get("UMLMenu", "MoveUp"),
                this,
                "moveUp",
                index);
        // Row 0 cannot move higher, and a single entry has nothing to move past.
        if (index == 0 || size < 2) {
            moveUp.setEnabled(false);
        }
        popup.add(moveUp);
        JMenuItem moveDown =
            new UMLListMenuItem(
                Localizer.get("UMLMenu", "MoveDown"),
                this,
                "moveDown",
                index);
        if (index == getSize() - 1 || size < 2) {
            moveDown.setEnabled(false);
        }
        popup.add(moveDown);
        return true;
    }

    public void add(int index) {
    }

    /**
     * Unlinks the generalization from both ends: first the child's generalization list and the
     * child reference, then the parent's specialization set and the parent reference.
     */
    public void delete(int index) {
        Object o = getTarget();
        if (o instanceof GeneralizableElement) {
            GeneralizableElement parent = (GeneralizableElement)o;
            ModelElement me = getModelElementAt(index);
            if (me instanceof Generalization) {
                Generalization generalization = (Generalization)me;
                parent.getGeneralization().remove(generalization);
                generalization.setChild(null);
                // This must run before setParent(null), because it finds the specialization set
                // through the parent that is still set.
                ModelElementAccessory.getSpecialization(generalization.getParent()).remove(generalization);
                generalization.setParent(null);
                fireIntervalRemoved(this, index, index);
            }
        }
    }

    public void moveUp(int index) {
        Object o = getTarget();
        if (o instanceof GeneralizableElement) {
            GeneralizableElement e = (GeneralizableElement)o;
            // Clearing and then adding all replaces the collection's contents with the reordered
            // list. For index 2, the change event covers rows 1 and 2.
            List list = UMLModelElementListModel.reorderUp(e.getGeneralization(), index);
            e.getGeneralization().clear();
            e.getGeneralization().addAll(list);
            fireContentsChanged(this, index - 1, index);
        }
    }

    public void moveDown(int index) {
        Object o = getTarget();
        if (o instanceof GeneralizableElement) {
            GeneralizableElement e = (GeneralizableElement)o;
            // For index 2, the change event covers rows 2 and 3, one row below moveUp's range.
            List list = UMLModelElementListModel.reorderDown(e.getGeneralization(), index);
            e.getGeneralization().clear();
            e.getGeneralization().addAll(list);
            fireContentsChanged(this, index, index + 1);
        }
    }
}
