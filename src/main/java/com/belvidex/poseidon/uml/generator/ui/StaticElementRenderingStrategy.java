package com.belvidex.poseidon.uml.generator.ui;

import com.belvidex.poseidon.generator.ui.TreeRenderingStrategy;
import com.belvidex.poseidon.model_management.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

/**
 * Offers the static elements for generation: the project's model, its packages, and the
 * classes and interfaces in them. What the Java profile holds at the same place (such as
 * java.lang.String, brought into the model when it is used as a type) is not the user's and is
 * left out.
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
            Namespace profile = inProfile((Namespace) object);
            Collection children = new ArrayList();
            for (Iterator it = ((Namespace) object).getOwnedElement().iterator(); it.hasNext();) {
                ModelElement child = (ModelElement) it.next();
                if (profile == null || !isTreeElement(owned(profile, child.getName()))) {
                    children.add(child);
                }
            }
            return children;
        }
        return Collections.EMPTY_LIST;
    }

    /** The Java profile's namespace at the place of the given one, or null. */
    private static Namespace inProfile(Namespace namespace) {
        if (namespace instanceof Model) {
            Profile profile = ArgoRegistry.getInstance().getProject().getProfile("DEFAULT");
            return profile == null ? null : (Namespace) profile.getProfileModel();
        }
        Namespace owner = namespace.getNamespace() == null ? null : inProfile(namespace.getNamespace());
        Object inProfile = owner == null ? null : owned(owner, namespace.getName());
        return inProfile instanceof Namespace ? (Namespace) inProfile : null;
    }

    private static ModelElement owned(Namespace namespace, String name) {
        for (Iterator it = namespace.getOwnedElement().iterator(); it.hasNext();) {
            ModelElement element = (ModelElement) it.next();
            if (element.getName() != null && element.getName().equals(name)) {
                return element;
            }
        }
        return null;
    }
}
