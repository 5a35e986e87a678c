package org.pelvilix.uml.table;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;

/**
 * The classifiers of the instance at the source end of a two-ended link.
 */
public class ColumnSrcLinkType extends ArgoColumnDescriptor {

    // the position of the end read in the link's connections
    private int end;

    public ColumnSrcLinkType() {
        this("SrcLinkType", 0);
    }

    protected ColumnSrcLinkType(String name, int end) {
        super(name, String.class, false);
        this.end = end;
    }

    public Object getValue(Object modelElement) {
        if (!(modelElement instanceof Link)) {
            return "N/A";
        }
        Vector connections = new Vector(((Link) modelElement).getConnection());
        if (connections.size() == 2) {
            Instance instance = ((LinkEnd) connections.elementAt(end)).getInstance();
            if (instance != null) {
                return ColumnClient.names(instance.getClassifier());
            }
        }
        return "";
    }
}
