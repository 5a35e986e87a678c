/*
 * Lists a classifier's attributes through the cached list model base and edits them in place: add
 * creates an attribute, delete removes one, and the move methods reorder. Every move goes through
 * move. It takes the chosen rows from the cache and asks for a new order of all features. It
 * writes that order back inside a transaction, then resets the size and reports the whole list
 * changed. The can-methods test only the first and last entries of the row array, so the rows must
 * be sorted ascending.
 */
package org.pelvilix.uml.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;

/**
 * The attributes of the target classifier, in the order of its features. The rows can be moved
 * (by one, to the top, to the bottom) within the features of the classifier.
 */
public class UMLAttributesListModel extends UMLModelElementCachedListModel {

    public UMLAttributesListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    public boolean isProperClass(Object obj) {
        return obj instanceof Attribute;
    }

    public Collection getRawCollection() {
        Collection col = null;
        Object target = getTarget();
        if (target instanceof Classifier) {
            // A non-classifier target gives null, not an empty collection.
            col = ModelElementAccessory.getInstance().getAttributes((Classifier) target);
        }
        return col;
    }

    public boolean buildPopup(JPopupMenu popup, int index) {
        initPopup();
        addOpenAddDeleteItems(popup, index);
        int size = getModelElementSize();
        JMenuItem moveUp = new UMLListMenuItem(Localizer.get("UMLMenu", "MoveUp"), this, "moveUp", index);
        JMenuItem moveDown = new UMLListMenuItem(Localizer.get("UMLMenu", "MoveDown"), this, "moveDown", index);
        // Move Up is off on the first row or when there are fewer than two rows. With size 3 and
        // index 2, Up is enabled and Down is disabled, since 2 >= 3 - 1.
        if (index <= 0 || size < 2) {
            moveUp.setEnabled(false);
        }
        if (index >= size - 1 || size < 2) {
            moveDown.setEnabled(false);
        }
        popup.add(moveUp);
        popup.add(moveDown);
        return true;
    }

    public void add(int index) {
        Object target = getTarget();
        if (target instanceof Classifier) {
            Attribute attribute = AccessorMethodsHelper.createAttribute((Classifier) target);
            if (attribute != null) {
                int oldSize = getModelElementSize();
                // When addElement returns null, the new row is reported at the old end of the
                // list, using oldSize read before adding. Otherwise it is reported just behind
                // index.
                if (addElement(getCache(), index, attribute) == null) {
                    fireIntervalAdded(this, oldSize, oldSize);
                } else {
                    fireIntervalAdded(this, index + 1, index + 1);
                }
                navigateTo(attribute);
            }
        }
    }

    public void delete(int index) {
        Object element = getModelElementAt(index);
        if (element instanceof Attribute) {
            ModelElementDestructor.getInstance().remove((Attribute) element);
            resetSize();
            fireIntervalRemoved(this, index, index);
        }
    }

    public void moveUp(int index) {
        moveUpByOne(new int[] {index});
    }

    public void moveDown(int index) {
        moveDownByOne(new int[] {index});
    }

    public boolean canMoveUpByOne(int[] list) {
        return list != null && list.length > 0 && list[0] > 0;
    }

    public void moveUpByOne(int[] list) {
        if (canMoveUpByOne(list)) {
            move(list, list[0] - 1, true);
        }
    }

    public boolean canMoveDownByOne(int[] list) {
        // Down is allowed only while the last chosen row has a row below it. With 4 cached rows,
        // rows {1,2} can move, but {2,3} cannot, since 3 + 1 is not below 4.
        return list != null && list.length > 0 && list[list.length - 1] + 1 < getCache().size();
    }

    public void moveDownByOne(int[] list) {
        if (canMoveDownByOne(list)) {
            move(list, list[list.length - 1] + 1, false);
        }
    }

    public boolean canMoveToTop(int[] list) {
        return list != null && list.length > 0 && list[0] != 0;
    }

    public void moveToTop(int[] list) {
        if (canMoveToTop(list)) {
            // The anchor is row 0 and the rows go in front of it.
            move(list, 0, true);
        }
    }

    public boolean canMoveToBottom(int[] list) {
        return list != null && list.length > 0 && list[list.length - 1] < getCache().size() - 1;
    }

    public void moveToBottom(int[] list) {
        if (canMoveToBottom(list)) {
            // The anchor is the last cached row and the rows go behind it.
            move(list, getCache().size() - 1, false);
        }
    }

    /**
     * Moves the attributes at the given rows next to the attribute at row val: in front of it
     * when before is true, else behind it.
     */
    private void move(int[] list, int val, boolean before) {
        Object target = getTarget();
        if (target instanceof Classifier) {
            List cache = getCache();
            // The anchor and the moved attributes are read from the cache before the features
            // change, so they name the rows as the user saw them.
            Feature anchor = (Feature) cache.get(val);
            List moved = new ArrayList();
            for (int i = 0; i < list.length; i++) {
                moved.add(cache.get(list[i]));
            }
            Classifier clf = (Classifier) target;
            // beginTrans and endTrans bracket the reorder and the rewrite of the feature list. The
            // finally ends the transaction even when these throw.
            ModelElementHelpers.beginTrans();
            try {
                Collection features =
                    ModelElementHelpers.getInstance().moveFeatures(clf.getFeature(), moved, anchor, before);
                // moveFeatures works on the full feature list, not only attributes, and its result
                // replaces that list whole.
                clf.getFeature().clear();
                clf.getFeature().addAll(features);
            } finally {
                ModelElementHelpers.endTrans();
            }
            // The cache is stale after the rewrite, so the size is reset and every row is reported
            // changed.
            resetSize();
            fireContentsChanged(this, 0, getModelElementSize());
        }
    }
}
