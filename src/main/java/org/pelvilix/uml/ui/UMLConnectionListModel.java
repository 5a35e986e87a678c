/*
 * Builds the rows for a classifier target from its association ends, keeping each association once
 * in first-seen order. The cached list model base takes them from getRawCollection and filters
 * them with isProperClass.
 */
package org.pelvilix.uml.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;

/**
 * The associations the target classifier takes part in.
 */
public class UMLConnectionListModel extends UMLModelElementCachedListModel {

    public UMLConnectionListModel(UMLUserInterfaceContainer container, String property,
            boolean showNone) {
        super(container, property, showNone);
    }

    public boolean isProperClass(Object obj) {
        // Any non-null entry is accepted, since the raw collection holds only associations.
        return obj != null;
    }

    /** The associations of the association ends whose participant is the target. */
    public Collection getRawCollection() {
        List associations = null;
        Object target = getTarget();
        if (target instanceof Classifier) {
            associations = new ArrayList();
            Collection ends = ModelElementAccessory.getAssociation((Classifier) target);
            for (Iterator i = ends.iterator(); i.hasNext();) {
                Object association = ((AssociationEnd) i.next()).getAssociation();
                // Without the contains check, a classifier on two ends of one association, such as
                // a self association, would list it twice. Ends with no association are dropped.
                if (association != null && !associations.contains(association)) {
                    associations.add(association);
                }
            }
        }
        return associations;
    }
}
