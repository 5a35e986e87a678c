package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * Column descriptor for Destination Name.
 */
public class ColumnDstName 
	extends ArgoColumnDescriptor {

    /**
     * Constructor.
     */
    public ColumnDstName() {
        super("DstName", String.class, true);
    }

    /**
     * Returns destination name for the association.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object modelElement) {
        // Non-associations show "N/A"; an association whose destination end has no name shows "".
        if (!(modelElement instanceof UmlAssociation)) {
            return "N/A";
        }

        UmlAssociation association = (UmlAssociation) modelElement;
		Vector connections = new Vector(association.getConnection());

        // The destination is the second end, and only two-ended associations have one.
        if (connections.size() == 2) {
            AssociationEnd ae = (AssociationEnd)connections.elementAt(1);
            if (ae != null && ae.getName() != null) {
                // We have a non-null destination name
                return ae.getName();
            }
        }

        // If the above check didn't fire, then there is no destination name
        // Return an empty string
        return "";
    }

    /**
     * Set the destination name for the association.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#setValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setValue(Object target, Object value) {
        if (!(target instanceof UmlAssociation)) {
            return;
        }
        // Non-string values are ignored.
        if (!(value instanceof String)) {
            return;
        }
        String name = (String) value;

        UmlAssociation association = (UmlAssociation) target;
		Vector connections = new Vector(association.getConnection());

        // For any end count other than two the edit is dropped without effect.
        if(connections.size() == 2) {
            AssociationEnd ae2 = (AssociationEnd)connections.elementAt(1);
            // The edited text is stored as given, including an empty string.
            ae2.setName(name);
        }
    }
}
