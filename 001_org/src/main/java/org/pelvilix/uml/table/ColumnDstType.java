package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * The name of the classifier at the destination end of a two-ended association.
 */
public class ColumnDstType extends ArgoColumnDescriptor {

    public ColumnDstType() {
        super("DstType", String.class, false);
    }

    public Object getValue(Object modelElement) {
        if (!(modelElement instanceof UmlAssociation)) {
            return "N/A";
        }
        Vector connections = new Vector(((UmlAssociation) modelElement).getConnection());
        if (connections.size() == 2) {
            Classifier participant = ((AssociationEnd) connections.elementAt(1)).getParticipant();
            if (participant != null && participant.getName() != null) {
                return participant.getName();
            }
        }
        return "";
    }
}
