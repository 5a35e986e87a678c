/*
 * accepts hides a model element as soon as one of its stereotypes has exactly the configured name.
 * Any object that is not a ModelElement always passes.
 */
package org.pelvilix.uml.ui.treeview.filter;

import java.util.Iterator;

import org.pelvilix.ui.treeview.TreePerspective;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Stereotype;

/**
 * Hides the model elements that carry the stereotype of the given name.
 */
public class StereotypeFilter implements TreePerspective.Filter {

    private String stereotypeName;

    public StereotypeFilter(String stereotypeName) {
        this.stereotypeName = stereotypeName;
    }

    public boolean accepts(Object viewedObject) {
        if (viewedObject instanceof ModelElement) {
            Iterator it = ((ModelElement) viewedObject).getStereotype().iterator();
            while (it.hasNext()) {
                Stereotype s = (Stereotype) it.next();
                // Calling equals on the configured name means a stereotype whose name is null
                // simply does not match.
                if (stereotypeName.equals(s.getName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
