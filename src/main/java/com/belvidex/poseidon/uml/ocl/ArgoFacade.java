package com.belvidex.poseidon.uml.ocl;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.uml.UMLProject;
import org.omg.uml.foundation.core.Classifier;

import ru.novosoft.uml.foundation.core.MClassifier;

import tudresden.ocl.check.OclTypeException;
import tudresden.ocl.check.types.Any;
import tudresden.ocl.check.types.ModelFacade;

/**
 * Class responsible for adapting Argo structures to OCL structures
 * which may be referenced by OCL expressions.
 */
public class ArgoFacade implements ModelFacade {

    /**
     * Stays null when the constructor gets anything other than a Classifier (or an MClassifier of
     * the old code generator); getClassifier then skips the name check against it.
     */
    public Object target = null;

    /**
     * Creates a new instance of the class.<p>
     *
     * @param element The model object we're attached to; only kept if it is a Classifier.
     */
    public ArgoFacade(Object element) {
        if (element instanceof Classifier || element instanceof MClassifier)
            this.target = element;
    }

    /**
     * Find a classifier by the given name. <p>
     * The target itself is checked first, then the model is searched
     * from the current context of the project.
     *
     * @param name OCL name for the requested type
     *
     * @return Any wrapping the Classifier, or null if the current project is no UML project
     */
    public Any getClassifier(String name) {
        Object o = null;

        // A name equal to the target's own name is answered without a model search, and so is
        // a null name (an OCL expression without context declaration). A target with a null name
        // never matches another name.
        if (target != null && (name == null || name.equals(ClassifierAny.getName(target))))
            return new ClassifierAny(target);

        Project p = ArgoRegistry.getInstance().getProject();
        // Without a UML project there is no model to search, so the result is null rather than an
        // exception.
        if (!(p instanceof UMLProject)) {
            return null;
        }

        UMLProject umlProj = (UMLProject) p;

        Object context = umlProj.getCurrentContext();
        o = umlProj.findTypeInModel(name,  context, Classifier.class);
        // An unknown name throws, so a null result only means there is no UML project.
        if (o == null) {
            throw new OclTypeException("cannot find classifier: " + name);
        }

        return new ClassifierAny((Classifier)o);
    }

}
