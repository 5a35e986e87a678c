/*
 * Lists the include relationships of the targeted use case, rereading the target's include
 * collection for both size and element lookup. When the target is not a use case, that collection
 * is null, which gives a size of zero and null elements. The popup's open and delete items are
 * bound by method name to the clicked index and are disabled when the list is empty. Delete
 * detaches the include from both use cases before firing the removal event.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.ModelElement;

public class UMLIncludeListModel extends UMLModelElementListModel {
    private static final String NULL_PLACEHOLDER = "(null)";

    public UMLIncludeListModel(UMLUserInterfaceContainer ui, String title, boolean hasTitle) {
        super(ui, title, hasTitle);
    }

    protected int recalcModelElementSize() {
        int size = 0;
        Collection collection = getIncludes();
        if (collection != null) {
            size = collection.size();
        }
        return size;
    }

    protected ModelElement getModelElementAt(int index) {
        ModelElement me = null;
        Collection collection = getIncludes();
        if (collection != null) {
            me = UMLModelElementListModel.elementAt(collection, index);
        }
        return me;
    }

    private Collection getIncluders() {
        Collection includers = null;
        Object o = getTarget();
        if (o instanceof UseCase) {
            UseCase use = (UseCase)o;
            includers = ModelElementAccessory.getInstance().getIncluder(use);
        }
        return includers;
    }

    private Collection getIncludes() {
        Collection includes = null;
        Object o = getTarget();
        if (o instanceof UseCase) {
            includes = ((UseCase)o).getInclude();
        }
        return includes;
    }

    public void add(int index) {
    }

    /**
     * The addition is cleared first, then the include leaves the target's list. The base is read
     * before setBase(null) so that its own include list can also drop the entry.
     */
    public void delete(int index) {
        Object o = getTarget();
        if (o instanceof UseCase) {
            UseCase me = (UseCase)o;
            ModelElement includeElement = getModelElementAt(index);
            Include include = (Include)includeElement;
            include.setAddition(null);
            me.getInclude().remove(include);
            UseCase b = include.getBase();
            if (b != null){
                include.setBase(null);
                b.getInclude().remove(include);
            }
            fireIntervalRemoved(this, index, index);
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
        JMenuItem delete =
            new UMLListMenuItem(
                Localizer.get("UMLMenu", "Delete"),
                this,
                "delete",
                index);
        // Both items need at least one include, so an empty list disables them together.
        int size = getModelElementSize();
        if (size <= 0) {
            open.setEnabled(false);
            delete.setEnabled(false);
        }
        popup.add(open);
        popup.add(delete);
        return true;
    }
}
