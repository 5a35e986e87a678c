/*
 * Gives the OCL type checker a type for a model classifier, holding either a repository Classifier
 * or an older MClassifier and branching on which one it is in every lookup. Lookups go through
 * withParents, the classifier and then its ancestors breadth first, so a member of the class
 * itself is found before an inherited one with the same name. navigateQualified looks for
 * attributes and then opposite association ends; navigateParameterized looks for operations by
 * name and parameter count. Both build their result with typeOf, and a failed lookup throws
 * OclTypeException.
 */
package com.belvidex.poseidon.uml.ocl;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.MultiplicityRange;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MBehavioralFeature;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MGeneralizableElement;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.data_types.MParameterDirectionKind;

import tudresden.ocl.check.OclTypeException;
import tudresden.ocl.check.types.Any;
import tudresden.ocl.check.types.Basic;
import tudresden.ocl.check.types.CollectionType;

/**
 * The OCL type of a classifier of the model (a Classifier, or an MClassifier of the old code
 * generator). Its features are its attributes, the opposite ends of its associations (by role
 * name, or the lower-cased type name for an unnamed end) and its operations, inherited ones
 * included. Types named int, boolean, String and so on become the basic OCL types, many-valued
 * features collections.
 */
public class ClassifierAny implements Any {

    /**
     * Either a Classifier or an MClassifier; equality and hashing go by this object.
     */
    private final Object classifier;

    public ClassifierAny(Object classifier) {
        this.classifier = classifier;
    }

    public Object getClassifier() {
        return classifier;
    }

    public Any navigateQualified(String name) {
        // For each class of the hierarchy, its attributes are searched before its association
        // ends, and only then does the search move to the next ancestor.
        for (Iterator it = withParents(classifier).iterator(); it.hasNext();) {
            Object c = it.next();
            // An MClassifier returns all its features, so the instanceof tests below keep only
            // attributes; for a Classifier only attributes are fetched.
            Collection features = c instanceof MClassifier ? ((MClassifier) c).getFeatures()
                    : ModelElementAccessory.getInstance().getAttributes((Classifier) c);
            for (Iterator f = features.iterator(); f.hasNext();) {
                Object a = f.next();
                if (a instanceof MAttribute && name.equals(((MAttribute) a).getName()))
                    return typeOf(((MAttribute) a).getType(), isMany(((MAttribute) a).getMultiplicity()), name);
                if (a instanceof Attribute && name.equals(((Attribute) a).getName()))
                    return typeOf(((Attribute) a).getType(), isMany(((Attribute) a).getMultiplicity()), name);
            }
            for (Iterator e = oppositeEnds(c).iterator(); e.hasNext();) {
                Object end = e.next();
                Object type = end instanceof MAssociationEnd ? (Object) ((MAssociationEnd) end).getType()
                        : ((AssociationEnd) end).getParticipant();
                String role = end instanceof MModelElement ? ((MModelElement) end).getName() : ((ModelElement) end).getName();
                // An unnamed end is reached by its type's name in lower case: an end pointing at a
                // class named Order answers to order. If the type has no name, role stays null and
                // the end never matches.
                if (role == null || role.length() == 0) role = getName(type) == null ? null : getName(type).toLowerCase();
                if (name.equals(role)) {
                    boolean many = end instanceof MAssociationEnd ? isMany(((MAssociationEnd) end).getMultiplicity())
                            : isMany(((AssociationEnd) end).getMultiplicity());
                    return typeOf(type, many, name);
                }
            }
        }
        // Reached only after every ancestor has been searched without a match.
        throw new OclTypeException("classifier " + this + " has no feature " + name);
    }

    /**
     * The type of the return parameter of the operation with that name and number of
     * parameters (OclVoid if it has none).
     */
    public Any navigateParameterized(String name, Any[] params) {
        // The first operation with a matching name and parameter count wins; the argument types in
        // params are not compared, only their number.
        for (Iterator it = withParents(classifier).iterator(); it.hasNext();) {
            Object c = it.next();
            Collection ops = c instanceof MClassifier ? ((MClassifier) c).getFeatures()
                    : ModelElementAccessory.getInstance().getOperations((Classifier) c);
            for (Iterator o = ops.iterator(); o.hasNext();) {
                Object op = o.next();
                // Features that are not operations, such as the attributes an MClassifier also
                // returns, are skipped.
                if (!(op instanceof MOperation || op instanceof Operation)) continue;
                if (!name.equals(op instanceof MOperation ? ((MOperation) op).getName() : ((Operation) op).getName())) continue;
                Object returnType = null;
                int count = 0;
                // For an MOperation the RETURN parameter gives the type and every other one is
                // counted: f(a, b) returning int has three parameters, count 2 and return type
                // int.
                if (op instanceof MOperation) {
                    for (Iterator p = ((MBehavioralFeature) op).getParameters().iterator(); p.hasNext();) {
                        MParameter param = (MParameter) p.next();
                        if (param.getKind() == MParameterDirectionKind.RETURN) returnType = param.getType();
                        else count++;
                    }
                } else {
                    Parameter ret = ModelElementAccessory.getInstance().getReturnParameter((Operation) op);
                    returnType = ret == null ? null : ret.getType();
                    // The same count for a repository Operation: all parameters minus the return
                    // parameter, if it has one.
                    count = ((Operation) op).getParameter().size() - (ret == null ? 0 : 1);
                }
                if (count == params.length)
                    return returnType == null ? Basic.VOID : typeOf(returnType, false, name);
            }
        }
        throw new OclTypeException("classifier " + this + " has no operation " + name + " with " + params.length + " parameters");
    }

    public boolean conformsTo(Any type) {
        // A type conforms when its classifier is this classifier or one of its ancestors; a basic
        // or collection type never conforms here.
        return type instanceof ClassifierAny && withParents(classifier).contains(((ClassifierAny) type).classifier);
    }

    public boolean equals(Object o) {
        return o instanceof ClassifierAny && ((ClassifierAny) o).classifier.equals(classifier);
    }

    public int hashCode() {
        return classifier.hashCode();
    }

    public String toString() {
        return getName(classifier);
    }

    /** The name of a Classifier or MClassifier. */
    public static String getName(Object classifier) {
        return classifier instanceof MModelElement ? ((MModelElement) classifier).getName() : ((ModelElement) classifier).getName();
    }

    private static Any typeOf(Object type, boolean many, String feature) {
        if (type == null) throw new OclTypeException("feature " + feature + " has no type");
        // A name that Basic knows gives the basic OCL type; any other name wraps the classifier
        // itself.
        Any t = Basic.forName(getName(type));
        if (t == null) t = new ClassifierAny(type);
        return many ? new CollectionType(t) : t;
    }

    private static boolean isMany(MMultiplicity m) {
        // An upper bound above 1, or -1, makes the feature many-valued; 0..1 stays single, 1..5 is
        // many, and a null multiplicity counts as single.
        return m != null && (m.getUpper() > 1 || m.getUpper() == -1);
    }

    private static boolean isMany(Multiplicity m) {
        if (m == null) return false;
        // With several ranges the multiplicity is many if any one range is; an empty range list
        // counts as single.
        for (Iterator it = m.getRange().iterator(); it.hasNext();) {
            int upper = ((MultiplicityRange) it.next()).getUpper();
            if (upper > 1 || upper == -1) return true;
        }
        return false;
    }

    /** The classifier and all its ancestors, nearest first. */
    private static List withParents(Object classifier) {
        List all = new ArrayList();
        all.add(classifier);
        // The list grows while it is walked, so the loop is a breadth-first search; the contains
        // check keeps each ancestor once and stops a cyclic hierarchy from looping forever.
        for (int i = 0; i < all.size(); i++) {
            Object c = all.get(i);
            Collection parents = c instanceof MGeneralizableElement ? ((MGeneralizableElement) c).getParents()
                    : ModelElementAccessory.getInstance().getParents((GeneralizableElement) c);
            for (Iterator it = parents.iterator(); it.hasNext();) {
                Object p = it.next();
                // Null parents are skipped.
                if (p != null && !all.contains(p)) all.add(p);
            }
        }
        return all;
    }

    /** The far ends of the binary associations the classifier takes part in. */
    private static Collection oppositeEnds(Object classifier) {
        if (!(classifier instanceof MClassifier))
            return ModelElementAccessory.getInstance().getAssociateEnds((Classifier) classifier);
        List ends = new ArrayList();
        for (Iterator it = ((MClassifier) classifier).getAssociationEnds().iterator(); it.hasNext();) {
            MAssociationEnd end = (MAssociationEnd) it.next();
            // An end that belongs to no association is skipped.
            if (end.getAssociation() == null) continue;
            for (Iterator c = end.getAssociation().getConnections().iterator(); c.hasNext();) {
                Object other = c.next();
                // Every connection other than this end is added; in a self-association both ends
                // belong to this classifier, so each one yields the other.
                if (other != end) ends.add(other);
            }
        }
        return ends;
    }
}
