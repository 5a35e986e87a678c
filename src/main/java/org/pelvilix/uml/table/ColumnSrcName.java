package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * Column descriptor for Source Name.
 */
public class ColumnSrcName 
	extends ArgoColumnDescriptor {

	/**
     * Constructor.
     */
    public ColumnSrcName() {
        super("SrcName", String.class, true);
    }
    
    /**
     * Returns source name for the association.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object modelElement) {
        // Non-associations show "N/A"; an association whose source end has no name shows "".
        if (!(modelElement instanceof UmlAssociation)) {
            return "N/A";
        }

        UmlAssociation association = (UmlAssociation) modelElement;
        Vector connections = new Vector(association.getConnection());

        // The source is the first end, read only from two-ended associations.
        if (connections.size() == 2) {
            AssociationEnd ae = 
			(AssociationEnd)connections.elementAt(0);
            if (ae != null && ae.getName() != null) {
                // We have a non-null source name
                return ae.getName();
            }
        }

        // If the above check didn't fire, then there is no source name
        // Return an empty string
        return "";
    }

    /**
     * Set the source name for the association.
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
            AssociationEnd ae1 = 
			(AssociationEnd)connections.elementAt(0);
            // The edited text is stored as given, including an empty string.
            ae1.setName(name);
        }
    }
}
