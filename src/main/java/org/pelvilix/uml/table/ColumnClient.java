package org.pelvilix.uml.table;

import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;

/**
 * The names of the clients of a dependency.
 */
public class ColumnClient extends ArgoColumnDescriptor {

    public ColumnClient() {
        super("Client", String.class, false);
    }

    public Object getValue(Object modelElement) {
        if (!(modelElement instanceof Dependency)) {
            return "N/A";
        }
        return names(((Dependency) modelElement).getClient());
    }

    /**
     * The names of the given model elements, joined by commas; unnamed ones are left out.
     */
    static String names(Collection elements) {
        StringBuffer names = new StringBuffer();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            String name = ((ModelElement) i.next()).getName();
            if (name != null) {
                names.append(names.length() > 0 ? ", " : "").append(name);
            }
        }
        return names.toString();
    }
}
