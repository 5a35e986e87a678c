/*
 * Shows the navigability of the first end of a two-ended association as a Boolean table column.
 * getValue reads the end at index 0 of the connection list, and setValue writes to that same end,
 * so they stay paired only while the connection order stays the same.
 */
package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * Column descriptor for AssociationEnd Source Navigability.
 */
public class ColumnSrcNavigability 
	extends ArgoColumnDescriptor {

    /**
     * Constructor.
     */
    public ColumnSrcNavigability() {
        super("SrcNav", Boolean.class, true);
    }

    /**
     * Returns source navigability.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object modelElement) {
        // Anything that is not an association reads as false, which keeps the cell value a
        // Boolean.
        if (!(modelElement instanceof UmlAssociation)) {
            return Boolean.FALSE;
        }

        UmlAssociation association = (UmlAssociation) modelElement;
		Vector connections = new Vector(association.getConnection());

        // Only associations with exactly two ends have a source end here; any other end count
        // falls through to false.
        if (connections.size() == 2) {
			AssociationEnd ae = (AssociationEnd)connections.elementAt(0);
            return ae.isNavigable() ? Boolean.TRUE : Boolean.FALSE;
        }

        // If the above check didn't fire, then there is no source end
        // Return false
        return Boolean.FALSE;
    }

    /**
     * Set the source navigability.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#setValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setValue(Object target, Object value) {
        if (!(target instanceof UmlAssociation)) {
            return;
        }
        // A non-Boolean value, including null, is ignored, leaving the end unchanged.
        if (!(value instanceof Boolean)) {
            return;
        }
        Boolean navigable = (Boolean) value;

        UmlAssociation association = (UmlAssociation) target;
		Vector connections = new Vector(association.getConnection());

        // Associations without exactly two ends drop the edit.
        if (connections.size() == 2) {
        	AssociationEnd ae1 = 
			(AssociationEnd)connections.elementAt(0);
            ae1.setNavigable(navigable);
        }
    }
}
