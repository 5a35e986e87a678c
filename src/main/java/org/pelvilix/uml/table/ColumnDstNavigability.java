/*
 * Shows the navigability of the second end of a two-ended association as a Boolean table column.
 * getValue reads the end at index 1 of the connection list, and setValue writes to that same end,
 * so both agree on which end is the destination only while the connection order stays the same.
 */
package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * Column descriptor for AssociationEnd Destination Navigability.
 */
public class ColumnDstNavigability 
	extends ArgoColumnDescriptor {

    /**
     * Constructor.
     */
    public ColumnDstNavigability() {
        super("DstNav", Boolean.class, true);
    }

    /**
     * Returns destination navigability.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object modelElement) {
        // Anything that is not an association reads as false rather than a placeholder string, so
        // the cell still holds a Boolean.
        if (!(modelElement instanceof UmlAssociation)) {
            return Boolean.FALSE;
        }

        UmlAssociation association = (UmlAssociation) modelElement;
		Vector connections = new Vector(association.getConnection());

        // Only associations with exactly two ends have a destination; one end or three or more
        // ends fall through to false.
        if (connections.size() == 2) {
			AssociationEnd ae = (AssociationEnd) connections.elementAt(1);
			return ae.isNavigable() ? Boolean.TRUE : Boolean.FALSE;
        }

        // If the above check didn't fire, then there is no destination end
        // Return false
        return Boolean.FALSE;
    }

    /**
     * Set the destination navigability.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#setValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setValue(Object target, Object value) {
        if (!(target instanceof UmlAssociation)) {
            return;
        }
        // A non-Boolean value, including null, is ignored, and the end keeps its navigability.
        if (!(value instanceof Boolean)) {
            return;
        }
        Boolean navigable = (Boolean) value;

        UmlAssociation association = (UmlAssociation) target;
		Vector connections = new Vector(association.getConnection());

        // For associations without exactly two ends the edit is dropped and nothing changes.
        if (connections.size() == 2) {
            AssociationEnd ae2 = (AssociationEnd)connections.elementAt(1);
            ae2.setNavigable(navigable);
        }
    }
}
