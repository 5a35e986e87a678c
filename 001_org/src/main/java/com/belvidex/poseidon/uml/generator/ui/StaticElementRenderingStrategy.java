package com.belvidex.poseidon.uml.generator.ui;

import com.belvidex.poseidon.generator.ui.TreeRenderingStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.UmlPackage;
import org.pelvilix.kernel.Project;

/**
 * Offers the static elements for generation: the project's model, its packages, and the
 * classes and interfaces in them.
 */
public class StaticElementRenderingStrategy implements TreeRenderingStrategy {

    public boolean isTreeElement(Object object) {
        return object instanceof Project || object instanceof UmlPackage
            || object instanceof UmlClass || object instanceof Interface;
    }

    public Collection getChildren(Object object) {
        if (object instanceof Project) {
            return Collections.singletonList(((Project) object).getModel());
        }
        if (object instanceof Namespace) {
            return new ArrayList(((Namespace) object).getOwnedElement());
        }
        return Collections.EMPTY_LIST;
    }
}
