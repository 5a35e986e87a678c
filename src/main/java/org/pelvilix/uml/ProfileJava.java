/*
 * Defines the Java profile in two parts. The first is one profile model, shared by every instance
 * through a static field. It holds the Java primitives as data types, some java.lang and java.util
 * classes in nested packages, and a set of stereotypes with their base metaclasses.
 * getProfileModel goes through the synchronized getModel, which builds the model inside one
 * repository write transaction on first use and keeps it until forceReload clears it. The second
 * part is formatElement and formatCollection, which write elements as Java-style names,
 * package-qualified relative to a given namespace.
 */
package org.pelvilix.uml;

import com.belvidex.poseidon.model_management.Profile;
import com.belvidex.poseidon.uml.model_management.UMLRepositoryCreator;
import com.belvidex.services.logging.LogManager;

import java.util.Iterator;

import org.netbeans.api.mdr.MDRepository;
import org.omg.uml.UmlPackage;
import org.omg.uml.foundation.core.DataType;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.kernel.Project;

import com.belvidex.mdr_service.MDRepositoryCreator;

/**
 * The Java profile: element names are written as in Java ("java.util.Vector" for an element
 * of another package), and the profile model holds the Java types and the standard stereotypes
 * that projects take over when they need them.
 */
public class ProfileJava extends Profile {

    /** The language name of Java expressions and method bodies. */
    public static final String JAVA_LOWERCASE = "java";

    /**
     * These are created as data types directly in the profile model, so formatElement never puts a
     * package path in front of them.
     */
    private static final String[] PRIMITIVES = {
        "boolean", "byte", "char", "short", "int", "long", "float", "double", "void" };
    /**
     * These are created as classes in package lang below package java, so formatting String for a
     * namespace other than lang gives "java.lang.String".
     */
    private static final String[] JAVA_LANG = {
        "Object", "String", "StringBuffer", "Boolean", "Byte", "Character", "Short", "Integer",
        "Long", "Float", "Double", "Number", "Class", "Thread", "Runnable", "Exception",
        "RuntimeException", "Error", "Throwable" };
    private static final String[] JAVA_UTIL = {
        "Collection", "List", "Set", "Map", "Vector", "ArrayList", "LinkedList", "HashMap",
        "Hashtable", "HashSet", "TreeMap", "TreeSet", "Iterator", "Enumeration", "Date" };
    /** The standard stereotypes, each with the metaclass (UmlClassDict's name) it applies to. */
    private static final String[][] STEREOTYPES = {
        {"realize", "Abstraction"}, {"accessor", "Dependency"}, {"create", "BehavioralFeature"},
        {"destroy", "BehavioralFeature"}, {"interface", "Interface"}, {"type", "Class"},
        {"utility", "Class"}, {"thread", "Classifier"}, {"process", "Classifier"} };

    /** Shared by all projects; built on first use in an extent of its own. */
    private static Model profileModel = null;

    /**
     * Only used to reach the repository creator when the shared model is built. The project of
     * whichever instance first triggers the build is the one used.
     */
    protected Project project;

    public ProfileJava(Project project) {
        this.project = project;
    }

    public static String getJavaLowercase() {
        return JAVA_LOWERCASE;
    }

    /** Drops the profile model, so it is built again on next use. */
    public static synchronized void forceReload() {
        profileModel = null;
    }

    public Object getProfileModel() {
        return getModel(project);
    }

    /**
     * Synchronized on the class together with forceReload, so concurrent callers can't build two
     * models. If a build fails, null is stored and the next call tries again.
     */
    private static synchronized Model getModel(Project project) {
        if (profileModel == null) {
            profileModel = buildProfileModel(project);
        }
        return profileModel;
    }

    private static Model buildProfileModel(Project project) {
        MDRepository repository = MDRepositoryCreator.getRepository();
        // This stays true until every element has been created, so the endTrans in finally rolls
        // the transaction back whenever any step throws.
        boolean rollback = true;
        Model model = null;
        repository.beginTrans(true);
        try {
            // The current time in the extent name gives a rebuild after forceReload a different
            // extent name from the earlier build.
            UmlPackage extent = (UmlPackage) ((UMLRepositoryCreator) project.getRepositoryCreator())
                .createM1Package("JavaProfile" + System.currentTimeMillis());
            model = extent.getModelManagement().getModel().createModel();
            model.setName("Java Profile");
            for (int i = 0; i < PRIMITIVES.length; i++) {
                DataType d = extent.getCore().getDataType().createDataType();
                d.setName(PRIMITIVES[i]);
                d.setNamespace(model);
            }
            Namespace java = createPackage(extent, "java", model);
            Namespace lang = createPackage(extent, "lang", java);
            for (int i = 0; i < JAVA_LANG.length; i++) createClass(extent, JAVA_LANG[i], lang);
            Namespace util = createPackage(extent, "util", java);
            for (int i = 0; i < JAVA_UTIL.length; i++) createClass(extent, JAVA_UTIL[i], util);
            for (int i = 0; i < STEREOTYPES.length; i++) {
                Stereotype st = extent.getCore().getStereotype().createStereotype();
                st.setName(STEREOTYPES[i][0]);
                // The base class is given as a metaclass name string, e.g. "Abstraction" for
                // realize.
                st.getBaseClass().add(STEREOTYPES[i][1]);
                st.setNamespace(model);
            }
            rollback = false;
        } catch (Exception e) {
            LogManager.log.error("[ProfileJava] cannot build the profile model", e);
            // On failure the caller gets null, and the rollback in finally undoes the elements
            // created so far.
            model = null;
        } finally {
            repository.endTrans(rollback);
        }
        return model;
    }

    private static Namespace createPackage(UmlPackage extent, String name, Namespace owner) {
        org.omg.uml.modelmanagement.UmlPackage p =
            extent.getModelManagement().getUmlPackage().createUmlPackage();
        p.setName(name);
        p.setNamespace(owner);
        return p;
    }

    private static void createClass(UmlPackage extent, String name, Namespace owner) {
        UmlClass c = extent.getCore().getUmlClass().createUmlClass();
        c.setName(name);
        c.setNamespace(owner);
    }

    /**
     * The element's name; an element of another package than the namespace given gets its
     * package path in front, as in "java.util.Vector".
     */
    public String formatElement(Object element, Object namespace) {
        // A null element gives "", and an object that isn't a model element falls back to its
        // toString.
        if (element == null) return "";
        if (!(element instanceof ModelElement)) return element.toString();
        ModelElement me = (ModelElement) element;
        String name = me.getName();
        if (name == null || name.length() == 0) name = "(anon)";
        Namespace owner = me.getNamespace();
        // A prefix is added only when a namespace is given and the owner is neither that namespace
        // nor a model. For example, Vector formatted for namespace lang has owner util, which
        // differs from lang, so the path is "java.util" and the result "java.util.Vector".
        if (namespace != null && owner != null && owner != namespace && !(owner instanceof Model)) {
            String path = packagePath(owner);
            if (path.length() > 0) name = path + "." + name;
        }
        return name;
    }

    /** The names of the enclosing namespaces below the model, joined by dots. */
    private String packagePath(Namespace ns) {
        String path = "";
        // Walks outward, putting each name in front, and stops at the first Model; unnamed
        // namespaces are skipped. For util this gives "util", then "java.util", and then the
        // profile model ends the walk.
        while (ns != null && !(ns instanceof Model)) {
            String n = ns.getName();
            if (n != null && n.length() > 0) path = path.length() == 0 ? n : n + "." + path;
            ns = ns.getNamespace();
        }
        return path;
    }

    public String formatCollection(Iterator iterator, Object namespace) {
        StringBuffer buf = new StringBuffer();
        while (iterator.hasNext()) {
            if (buf.length() > 0) buf.append(", ");
            buf.append(formatElement(iterator.next(), namespace));
        }
        return buf.toString();
    }
}
