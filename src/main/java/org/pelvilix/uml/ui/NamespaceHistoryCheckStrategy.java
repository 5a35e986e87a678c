package org.pelvilix.uml.ui;

import org.pelvilix.ui.HistoryCheckStrategy;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

public class NamespaceHistoryCheckStrategy implements HistoryCheckStrategy {

    /**
     * Returning null drops a target from history. Dropped are features with no owner and other
     * model elements with no namespace. Features are checked by owner only, and everything else
     * passes unchanged.
     */
    public Object filterTarget(Object target) {
        if(target instanceof Feature) {
            //filter out features that do not belong to an owner
            Object owner = ((Feature )target).getOwner();
            if(owner == null) {
                return null;
            }
        }
        else if(target instanceof ModelElement) {
            //filter out unowned non-features (model elements)
            Namespace ns = ((ModelElement)target).getNamespace();
            if(ns == null) {
                return null;
            }
        }
        return target;
    }
}
