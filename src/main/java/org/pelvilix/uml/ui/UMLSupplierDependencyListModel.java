/*
 * Lists the dependencies the target is supplier of, fetched through the accessory helper on each
 * size count and element lookup. Each row shows that dependency's clients, joined into one text by
 * the container.
 */
package org.pelvilix.uml.ui;

import java.util.Collection;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The dependencies the target is supplier of; each row shows the clients of a dependency.
 */
public class UMLSupplierDependencyListModel extends UMLModelElementListModel {

    private static final String NULL_TEXT = "(null)";

    public UMLSupplierDependencyListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    /** The supplier dependencies of the target, or null if the target is no model element. */
    protected Collection getSupplierDependencies() {
        Collection list = null;
        Object target = getTarget();
        if (target instanceof ModelElement) {
            list = ModelElementAccessory.getSupplierDependency((ModelElement) target);
        }
        return list;
    }

    protected int recalcModelElementSize() {
        Collection c = getSupplierDependencies();
        // A target that is not a model element gives null, counted as zero rows.
        return c == null ? 0 : c.size();
    }

    protected ModelElement getModelElementAt(int index) {
        return elementAtIndex(getSupplierDependencies(), index);
    }

    public Object formatElement(ModelElement element) {
        // Rows that are not dependencies, or have a null client collection, show the fixed text.
        String ret = NULL_TEXT;
        if (element instanceof Dependency) {
            Collection clients = ((Dependency) element).getClient();
            if (clients != null) {
                // All clients of one dependency are formatted together by the container into the
                // single text of that row.
                ret = getContainer().formatCollection(clients.iterator());
            }
        }
        return ret;
    }
}
