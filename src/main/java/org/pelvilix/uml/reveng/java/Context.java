package org.pelvilix.uml.reveng.java;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.util.HashSet;
import java.util.Set;

import org.pelvilix.kernel.ArgoRegistry;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * A scope in which the Java importer resolves type names to classifiers of the model. Contexts
 * are chained: what one cannot resolve is asked of the next one (context).
 */
abstract class Context {

    /**
     * The class loader the classpath lookups load classes with (without initialising them).
     */
    static ClassLoader classLoader = Context.class.getClassLoader();

    /**
     * Names of classes that could not be loaded.
     */
    private static Set notInClasspath = new HashSet();

    /**
     * The next context to ask.
     */
    protected Context context;

    /**
     * Set while an interface is looked up.
     */
    protected boolean lookingUpInterface;

    protected Context(Context base) {
        this.context = base;
    }

    /**
     * @return the classifier of that name
     * @throws ClassifierNotFoundException if neither this context nor the next ones know it
     */
    public abstract Classifier get(String name) throws ClassifierNotFoundException;

    /**
     * @return the interface of that name
     * @throws ClassifierNotFoundException if neither this context nor the next ones know it
     */
    public abstract Interface getInterface(String name) throws ClassifierNotFoundException;

    /**
     * Looks up an interface in the given namespace, then on the classpath (created in that
     * namespace), then in the next context.
     */
    protected Interface lookupInterface(String name, Namespace ns, UmlPackage pkg,
                                      String classPrefix, String packageName) throws ClassifierNotFoundException {
        try {
            ModelElement element = ModelElementAccessory.getInstance().lookup(ns, toModelPath(name),
                Interface.class);
            if (element == null && ns != pkg) {
                element = ModelElementAccessory.getInstance().lookup(pkg, toModelPath(name),
                    Interface.class);
            }
            if (element instanceof Interface) {
                return (Interface) element;
            }
            String fqname = packageName + classPrefix + name.replace('.', '$');
            if (!(JavaModeller.useClasspathCache && isInNOTInClasspathCache(fqname))) {
                try {
                    Class cls = Class.forName(fqname, false, classLoader);
                    if (cls.isInterface()) {
                        String local = name.substring(name.lastIndexOf('.') + 1);
                        Interface result = ModelElementFactory.getInstance()
                            .createInterface(local, ns);
                        if (ModelElementAccessory.getUUID(result) == null) {
                            ModelElementHelpers.getInstance().setNewUUID(result);
                        }
                        return result;
                    }
                } catch (Throwable t) {
                    putIntoNOTInClasspathCache(fqname);
                }
            }
            if (context != null) {
                return context.getInterface(name);
            }
            throw new ClassifierNotFoundException(name);
        } finally {
            lookingUpInterface = false;
        }
    }

    /**
     * @return true if the name has the form Outer.Inner (a class and one nested class, by the
     * Java naming convention) and does not already start with the prefix
     */
    protected boolean isInnerClassName(String name, String prefix) {
        int dot = name.indexOf('.');
        return dot > 0 && dot == name.lastIndexOf('.')
            && Character.isUpperCase(name.charAt(0))
            && !(prefix.length() > 0 && name.startsWith(prefix));
    }

    /**
     * Looks up a classifier by name in the namespace. Names with dots are taken as full names
     * from the model on; primitive type names resolve to the project's data types.
     */
    protected Classifier lookupClassifier(String name, Namespace ns) {
        if (isPrimitiveJavaType(name)) {
            return (Classifier) ArgoRegistry.getInstance().getProject().findType(name);
        }
        if (ns == null) {
            return null;
        }
        String path = toModelPath(name);
        ModelElement element = ModelElementAccessory.getInstance().lookup(ns, path,
            Classifier.class);
        if (element == null && name.indexOf('.') > -1) {
            Model model = ModelElementAccessory.getInstance().getModel((ModelElement) ns);
            if (model != null && model != ns) {
                element = ModelElementAccessory.getInstance().lookup(model, path,
                    Classifier.class);
            }
        }
        return (element instanceof Classifier) ? (Classifier) element : null;
    }

    /**
     * @return the Java package name of the package with a trailing dot ("java.lang."), or "" for
     * the model itself
     */
    protected String getJavaPackageName(UmlPackage pkg) {
        String name = "";
        ModelElement element = pkg;
        while (element != null && !(element instanceof Model)) {
            name = element.getName() + "." + name;
            element = element.getNamespace();
        }
        return name;
    }

    /**
     * @return the part before the last dot, with the dot ("p.Outer." for "p.Outer.Inner"), or ""
     */
    protected static String getPackagePart(String name) {
        if (name.endsWith(".")) {
            name = name.substring(0, name.length() - 1);
        }
        return name.substring(0, name.lastIndexOf('.') + 1);
    }

    /**
     * @return the binary class name of a dotted nested class name ("Outer$Inner" for
     * "Outer.Inner")
     */
    protected static String toBinaryName(String name) {
        return name.replace('.', '$');
    }

    /**
     * @return the model path of a class name ("Outer::Inner" for "Outer$Inner" or "Outer.Inner")
     */
    protected static String toModelPath(String name) {
        return name.replace('$', '.').replaceAll("\\.", "::");
    }

    protected static boolean isPrimitiveJavaType(String name) {
        return name.equals("void") || name.equals("boolean") || name.equals("byte")
            || name.equals("char") || name.equals("short") || name.equals("int")
            || name.equals("long") || name.equals("float") || name.equals("double");
    }

    protected static boolean isInNOTInClasspathCache(String fqname) {
        return notInClasspath.contains(fqname);
    }

    protected static void putIntoNOTInClasspathCache(String fqname) {
        notInClasspath.add(fqname);
    }

    static void clearClasspathCache() {
        notInClasspath.clear();
    }
}
