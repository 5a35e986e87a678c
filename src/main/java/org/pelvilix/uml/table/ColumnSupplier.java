/*
 * Joins the names of a dependency's suppliers with the helper shared with ColumnClient, so unnamed
 * suppliers are skipped; other rows get "N/A".
 */
package org.pelvilix.uml.table;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Dependency;

/**
 * The names of the suppliers of a dependency.
 */
public class ColumnSupplier extends ArgoColumnDescriptor {

    public ColumnSupplier() {
        super("Supplier", String.class, false);
    }

    public Object getValue(Object modelElement) {
        if (!(modelElement instanceof Dependency)) {
            return "N/A";
        }
        return ColumnClient.names(((Dependency) modelElement).getSupplier());
    }
}
