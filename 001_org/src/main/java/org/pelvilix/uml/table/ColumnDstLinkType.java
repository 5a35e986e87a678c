package org.pelvilix.uml.table;

import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The classifiers of the instance at the destination end of a two-ended link.
 */
public class ColumnDstLinkType extends ArgoColumnDescriptor {

    public ColumnDstLinkType() {
        super("DstLinkType", String.class, false);
    }

    public Object getValue(Object modelElement) {
        if (!(modelElement instanceof Link)) {
            return "N/A";
        }
        Vector connections = new Vector(((Link) modelElement).getConnection());
        StringBuffer types = new StringBuffer();
        if (connections.size() == 2) {
            Instance instance = ((LinkEnd) connections.elementAt(1)).getInstance();
            if (instance != null) {
                for (Iterator i = instance.getClassifier().iterator(); i.hasNext();) {
                    String name = ((ModelElement) i.next()).getName();
                    if (name != null) {
                        types.append(types.length() > 0 ? ", " : "").append(name);
                    }
                }
            }
        }
        return types.toString();
    }
}
