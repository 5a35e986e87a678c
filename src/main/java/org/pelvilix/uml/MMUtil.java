package org.pelvilix.uml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MBehavioralFeature;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MGeneralizableElement;
import ru.novosoft.uml.foundation.core.MInterface;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MNamespace;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MParameterDirectionKind;

/**
 * Model questions the Java code generation asks about classifiers and operations.
 */
public class MMUtil {

    public static final MMUtil SINGLETON = new MMUtil();

    protected MMUtil() {
    }

    /**
     * The Java package of the classifier: the names of its enclosing packages below the model (the
     * namespace without an owner),
     * joined by dots; "" in the model's top level.
     */
    public String buildJavaPackageName(MClassifier cls) {
        String result = "";
        MNamespace ns = ((MModelElement) cls).getNamespace();
        while (ns != null && ns.getNamespace() != null) {
            if (!(ns instanceof MClassifier)) {
                String name = ns.getName();
                if (name != null && name.length() > 0) {
                    result = result.length() == 0 ? name : name + "." + result;
                }
            }
            ns = ns.getNamespace();
        }
        return result;
    }

    /** The full Java name of the classifier, e.g. "a.b.Name". */
    public String buildJavaName(MClassifier cls) {
        String pkg = buildJavaPackageName(cls);
        String name = ((MModelElement) cls).getName();
        return pkg.length() == 0 ? name : pkg + "." + name;
    }

    /**
     * The imports the classifier needs: the full names of the classifiers of other packages that
     * its parents, attributes, operation parameters and association ends use.
     */
    public Vector getImports(MClassifier cls) {
        Vector types = new Vector();
        Iterator it = ((MGeneralizableElement) cls).getParents().iterator();
        while (it.hasNext()) types.add(it.next());
        it = getAttributes(cls).iterator();
        while (it.hasNext()) types.add(((MAttribute) it.next()).getType());
        it = getOperations(cls).iterator();
        while (it.hasNext()) {
            Iterator params = ((MBehavioralFeature) it.next()).getParameters().iterator();
            while (params.hasNext()) types.add(((MParameter) params.next()).getType());
        }
        it = getOppositeEnds(cls).iterator();
        while (it.hasNext()) types.add(((MAssociationEnd) it.next()).getType());

        String ownPackage = buildJavaPackageName(cls);
        Vector imports = new Vector();
        it = types.iterator();
        while (it.hasNext()) {
            Object t = it.next();
            if (!(t instanceof MClassifier) || t == cls) continue;
            MClassifier type = (MClassifier) t;
            String pkg = buildJavaPackageName(type);
            if (pkg.length() == 0 || pkg.equals(ownPackage) || pkg.equals("java.lang")) continue;
            String name = buildJavaName(type);
            if (!imports.contains(name)) imports.add(name);
        }
        return imports;
    }

    /** The interfaces a class realizes: its parents that are interfaces. */
    public Collection getSpecifications(MClassifier cls) {
        Collection result = new ArrayList();
        if (cls instanceof MInterface) return result;
        Iterator it = ((MGeneralizableElement) cls).getParents().iterator();
        while (it.hasNext()) {
            Object parent = it.next();
            if (parent instanceof MInterface) result.add(parent);
        }
        return result;
    }

    public Collection getOperations(MClassifier cls) {
        Collection result = new ArrayList();
        Iterator it = cls.getFeatures().iterator();
        while (it.hasNext()) {
            Object f = it.next();
            if (f instanceof MOperation) result.add(f);
        }
        return result;
    }

    public Collection getAttributes(MClassifier cls) {
        Collection result = new ArrayList();
        Iterator it = cls.getFeatures().iterator();
        while (it.hasNext()) {
            Object f = it.next();
            if (f instanceof MAttribute) result.add(f);
        }
        return result;
    }

    /** The ends at the other side of the classifier's associations. */
    public Collection getOppositeEnds(MClassifier cls) {
        Collection result = new ArrayList();
        Iterator it = cls.getAssociationEnds().iterator();
        while (it.hasNext()) {
            MAssociationEnd own = (MAssociationEnd) it.next();
            if (own.getAssociation() == null) continue;
            Iterator ends = own.getAssociation().getConnections().iterator();
            while (ends.hasNext()) {
                Object end = ends.next();
                if (end != own) result.add(end);
            }
        }
        return result;
    }

    /**
     * The role names of the opposite association ends that have no name of their own, by end:
     * the type's name with a lower case first letter.
     */
    public Hashtable getAssocEndRoles(MClassifier cls) {
        Hashtable roles = new Hashtable();
        Iterator it = getOppositeEnds(cls).iterator();
        while (it.hasNext()) {
            MAssociationEnd end = (MAssociationEnd) it.next();
            String name = end.getName();
            if ((name == null || name.length() == 0) && end.getType() != null) {
                String typeName = ((MModelElement) end.getType()).getName();
                if (typeName != null && typeName.length() > 0) {
                    roles.put(end, Character.toLowerCase(typeName.charAt(0)) + typeName.substring(1));
                }
            }
        }
        return roles;
    }

    /** The operation's parameter of kind return, or null. */
    public MParameter getReturnParameter(MOperation operation) {
        Iterator it = ((MBehavioralFeature) operation).getParameters().iterator();
        while (it.hasNext()) {
            MParameter p = (MParameter) it.next();
            if (p.getKind() == MParameterDirectionKind.RETURN) return p;
        }
        return null;
    }
}
