package org.pelvilix.uml.table;

import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * Column descriptor for Source Multiplicity.
 */
public class ColumnSrcMultiplicity 
	extends ArgoColumnDescriptor {

	/**
     * Constructor.
     */
    public ColumnSrcMultiplicity() {
        super("SrcMult", String.class, true);
    }

    /**
     * Returns source multiplicity for the association.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object modelElement) {
        // Non-associations show "N/A", unlike an association with no source multiplicity, which
        // shows "".
        if (!(modelElement instanceof UmlAssociation)) {
            return "N/A";
        }

        UmlAssociation association = (UmlAssociation) modelElement;
		// Copied into a Vector so the ends can be picked by position.
		Vector connections = new Vector(association.getConnection());

        // Only a two-ended association is read, and its first end is taken as the source; other
        // end counts show "".
        if (connections.size() == 2) {
            AssociationEnd ae = (AssociationEnd)connections.elementAt(0);
            if (ae != null && ae.getMultiplicity() != null) {
                // We have a non-null source multiplicity
                return NameGenerator.getInstance().generate(ae.getMultiplicity());
            }
        }

        // If the above check didn't fire, then there is no source multiplicity
        // Return an empty string
        return "";
    }

    /**
     * Set the source multiplicity for the association.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#setValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setValue(Object target, Object value) {
        if (!(target instanceof UmlAssociation)) {
            return;
        }
        // Non-string values leave the model unchanged.
        if (!(value instanceof String)) {
            return;
        }
        String multiplicity = (String) value;

        UmlAssociation association = (UmlAssociation) target;
        Vector connections = new Vector(association.getConnection());

        if (connections.size() == 2) {
            AssociationEnd ae = (AssociationEnd)connections.elementAt(0);
            // The edited text becomes a new multiplicity replacing the one on the source end.
            ae.setMultiplicity(ModelElementFactory.getInstance().createMultiplicity(multiplicity));
        }
    }
}
