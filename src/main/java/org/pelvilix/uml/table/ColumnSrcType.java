package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.UmlAssociation;

/**
 * The name of the classifier at the source end of a two-ended association.
 */
public class ColumnSrcType extends ArgoColumnDescriptor {

    // the position of the end read in the association's connections
    private int end;

    public ColumnSrcType() {
        this("SrcType", 0);
    }

    protected ColumnSrcType(String name, int end) {
        super(name, String.class, false);
        this.end = end;
    }

    public Object getValue(Object modelElement) {
        if (!(modelElement instanceof UmlAssociation)) {
            return "N/A";
        }
        Vector connections = new Vector(((UmlAssociation) modelElement).getConnection());
        if (connections.size() == 2) {
            Classifier participant = ((AssociationEnd) connections.elementAt(end)).getParticipant();
            if (participant != null && participant.getName() != null) {
                return participant.getName();
            }
        }
        return "";
    }
}
