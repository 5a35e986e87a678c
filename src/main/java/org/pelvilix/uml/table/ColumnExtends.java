/*
 * Lists the parents of a generalizable element as one comma-separated string. getValue copies the
 * element's generalizations into a Vector, takes each one's parent, and appends the name
 * NameGenerator builds for it.
 */
package org.pelvilix.uml.table;

import com.belvidex.poseidon.uml.diagram.NameGenerator;

import java.util.Vector;

import org.pelvilix.kernel.ArgoColumnDescriptor;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;

/**
 * Column descriptor for Extends.
 */
public class ColumnExtends 
	extends ArgoColumnDescriptor {

    /**
     * Constructor.
     */
    public ColumnExtends() {
        super("Extends", String.class, false);
    }

    /**
     * Returns a list of comma-delimited superclass names.
     *
     * @see org.pelvilix.kernel.ArgoColumnDescriptor#getValue(java.lang.Object)
     */
    public Object getValue(Object target) {
        // Any target that cannot take part in generalization gives an empty string.
        if (!(target instanceof GeneralizableElement)) {
            return "";
        }
        GeneralizableElement classifier = (GeneralizableElement) target;

        Vector superClassifiers = 
		new Vector(classifier.getGeneralization());

        String superClName = "";

        // An element with no generalizations also gives the empty string.
        if (superClassifiers == null || superClassifiers.size() == 0) {
            return superClName;
        }

        int superSize = superClassifiers.size();
        NameGenerator nameGenerator = NameGenerator.getInstance();

        for (int i = 0; i < superSize; i++) {
            Classifier superCl = (Classifier) 
			( (Generalization) superClassifiers.elementAt(i)).getParent();
            superClName += nameGenerator.generateClassifierRef(superCl);
            // The separator goes only between entries: with parents A and B, step 0 appends "A, "
            // and step 1 appends "B", giving "A, B".
            if (i < superSize - 1) {
                superClName += ", ";
            }
        }

        return superClName;
    }
}
