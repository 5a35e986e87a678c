package org.pelvilix.uml.reveng.java;

import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.pelvilix.kernel.Project;
import org.pelvilix.uml.reveng.AccessorDialog;
import org.pelvilix.uml.reveng.Import;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.ChangeableKindEnum;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * Builds the model from what the Java parser reads in one source file: the package, imports,
 * classes and interfaces with their generalizations and realizations, attributes (or
 * associations, for fields typed by a class of the imported sources), and operations with their
 * parameters. Elements that already exist (from an earlier import, or from a reference in another
 * file) are reused.
 */
public class JavaModeller {

    /** Names that failed to load from the classpath are not tried again. */
    public static boolean useClasspathCache = true;
    /** Primitive type names resolve to the project's data types first. */
    public static boolean preferPrimitiveTypes = true;
    /** Package contexts keep the classifiers found by name. */
    public static boolean usePackageContextCache = true;

    private Project project;
    private Model model;
    private boolean attributesAsAssociations;

    private UmlPackage currentPackage;
    private Context context;
    private Classifier currentClassifier;
    private String classPrefix = "";
    /** the enclosing classifiers, contexts and class prefixes */
    private Stack scopes = new Stack();
    /** simple name -> full name of the single-type imports */
    private Map explicitImports = new HashMap();
    /** packages of the on-demand imports, java.lang last */
    private List onDemandImports = new ArrayList();
    /** top-level classifiers of this file */
    private List topLevelClassifiers = new ArrayList();

    /**
     * Clears what earlier imports remembered.
     */
    public static void initializeModeller() {
        Context.clearClasspathCache();
    }

    public JavaModeller(Project project, boolean attributesAsAssociations) {
        this.project = project;
        this.model = (Model) project.getModel();
        this.attributesAsAssociations = attributesAsAssociations;
        addPackage("");
    }

    /**
     * @return the classes and interfaces declared at the top level of the file
     */
    public List getTopLevelClassifiers() {
        return topLevelClassifiers;
    }

    /**
     * @return the package of the file (the model for the default package)
     */
    public UmlPackage getPackage() {
        return currentPackage;
    }

    /**
     * @param name the Java name of the package, "" for the default package
     */
    public void addPackage(String name) {
        currentPackage = getPackage(name);
        context = new PackageContext(null, currentPackage);
        explicitImports.clear();
        onDemandImports.clear();
        onDemandImports.add("java.lang");
    }

    /**
     * @param name a full class name, or a package name followed by ".*"
     */
    public void addImport(String name) {
        if (name.endsWith(".*")) {
            onDemandImports.add(onDemandImports.size() - 1, name.substring(0, name.length() - 2));
        } else {
            explicitImports.put(name.substring(name.lastIndexOf('.') + 1), name);
        }
    }

    public void addClass(String name, short modifiers, String superclassName, List interfaces,
                         String javadoc) {
        ModelElement existing = lookupOwned(name);
        UmlClass cls = (existing instanceof UmlClass) ? (UmlClass) existing
            : ModelElementFactory.getInstance().createClass(name, owner());
        cls.setAbstract((modifiers & Modifier.ABSTRACT) != 0);
        cls.setLeaf((modifiers & Modifier.FINAL) != 0);
        cls.setVisibility(visibility(modifiers));
        setDocs(cls, javadoc);
        push(cls, name);
        if (superclassName != null) {
            generalize(cls, getClassifier(superclassName, false));
        }
        for (Iterator i = interfaces.iterator(); i.hasNext();) {
            Classifier supplier = getClassifier((String) i.next(), true);
            if (!ModelElementAccessory.getInstance().getSpecifications(cls).contains(supplier)) {
                ModelElementFactory.getInstance().createRealization(cls, supplier);
            }
        }
    }

    public void addInterface(String name, short modifiers, List superinterfaces,
                             String javadoc) {
        ModelElement existing = lookupOwned(name);
        Interface iface = (existing instanceof Interface) ? (Interface) existing
            : ModelElementFactory.getInstance().createInterface(name, owner());
        iface.setVisibility(visibility(modifiers));
        setDocs(iface, javadoc);
        push(iface, name);
        for (Iterator i = superinterfaces.iterator(); i.hasNext();) {
            generalize(iface, getClassifier((String) i.next(), true));
        }
    }

    /**
     * Ends the current class or interface; its accessor methods are recognised and linked to
     * their attributes (the user chooses them if the import asks for it).
     */
    public void popClassifier() {
        Hashtable accessors = new Hashtable();
        List features = new ArrayList(currentClassifier.getFeature());
        for (Iterator i = features.iterator(); i.hasNext();) {
            Object attribute = i.next();
            if (!(attribute instanceof Attribute) || ((Attribute) attribute).getName() == null
                || ((Attribute) attribute).getName().length() == 0) {
                continue;
            }
            String name = ((Attribute) attribute).getName();
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Iterator j = features.iterator(); j.hasNext();) {
                Object operation = j.next();
                if (operation instanceof Operation
                    && !AccessorMethodsHelper.isAccessor((Operation) operation)) {
                    String opName = ((Operation) operation).getName();
                    if (opName.equals("get" + name) || opName.equals("set" + name)
                        || opName.equals("is" + name) || opName.equals("add" + name)
                        || opName.equals("remove" + name)) {
                        accessors.put(operation, attribute);
                    }
                }
            }
        }
        if (!accessors.isEmpty() && Import.getAskAccessors()) {
            AccessorDialog dialog = AccessorDialog.getInstance();
            dialog.showDialog(accessors);
            accessors = dialog.getSelected();
        }
        for (Enumeration e = accessors.keys(); e.hasMoreElements();) {
            Operation operation = (Operation) e.nextElement();
            AccessorMethodsHelper.createDependency((Attribute) accessors.get(operation),
                operation, true, true);
        }

        Object[] scope = (Object[]) scopes.pop();
        currentClassifier = (Classifier) scope[0];
        context = (Context) scope[1];
        classPrefix = (String) scope[2];
    }

    /**
     * Adds a field: as an association end if the type is a class or interface of the imported
     * sources and associations are wanted, else as an attribute.
     */
    public void addAttribute(short modifiers, String typeName, String name, String initializer,
                             String javadoc) {
        if (currentClassifier instanceof Interface) {
            // the fields of an interface are constants
            modifiers |= Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
        }
        Classifier type = getClassifier(typeName, false);
        if (attributesAsAssociations && isModelledType(type)) {
            for (Iterator i = ModelElementAccessory.getInstance()
                     .getAssociateEnds(currentClassifier).iterator(); i.hasNext();) {
                AssociationEnd end = (AssociationEnd) i.next();
                if (name.equals(end.getName())) {
                    return;
                }
            }
            UmlAssociation association = ModelElementFactory.getInstance()
                .createAssociation(currentClassifier, false, type, true);
            association.setNamespace(currentPackage);
            AssociationEnd end = (AssociationEnd) association.getConnection().get(1);
            end.setName(name);
            end.setVisibility(visibility(modifiers));
            if ((modifiers & Modifier.FINAL) != 0) {
                end.setChangeability(ChangeableKindEnum.CK_FROZEN);
            }
            setDocs(end, javadoc);
            return;
        }
        Attribute attribute = null;
        for (Iterator i = currentClassifier.getFeature().iterator(); i.hasNext();) {
            Object feature = i.next();
            if (feature instanceof Attribute && name.equals(((Attribute) feature).getName())) {
                attribute = (Attribute) feature;
            }
        }
        if (attribute == null) {
            attribute = ModelElementFactory.getInstance().createRawAttribute(currentClassifier);
            attribute.setName(name);
        }
        attribute.setType(type);
        attribute.setVisibility(visibility(modifiers));
        attribute.setOwnerScope(((modifiers & Modifier.STATIC) != 0)
            ? ScopeKindEnum.SK_CLASSIFIER : ScopeKindEnum.SK_INSTANCE);
        attribute.setChangeability(((modifiers & Modifier.FINAL) != 0)
            ? ChangeableKindEnum.CK_FROZEN : ChangeableKindEnum.CK_CHANGEABLE);
        if (initializer != null) {
            attribute.setInitialValue(ModelElementFactory.getInstance()
                .createExpression("java", initializer));
        }
        setDocs(attribute, javadoc);
    }

    /**
     * Adds an operation with its method body.
     *
     * @param returnType null for a constructor
     * @param parameters Lists of [Short modifiers, String type, String name]
     * @param exceptions the names of the thrown exceptions, or null
     * @param body the method body, null if there is none
     */
    public Operation addOperation(short modifiers, String returnType, String name,
                                  List parameters, List exceptions, String javadoc,
                                  String body) {
        for (Iterator i = currentClassifier.getFeature().iterator(); i.hasNext();) {
            Object feature = i.next();
            if (feature instanceof Operation && name.equals(((Operation) feature).getName())
                && ((Operation) feature).getParameter().size()
                   == parameters.size() + (returnType == null ? 0 : 1)) {
                return (Operation) feature;
            }
        }
        boolean inInterface = currentClassifier instanceof Interface;
        Operation operation = ModelElementFactory.getInstance().createOperationWithMethod(
            currentClassifier, name, null, null, (body == null) ? "" : body);
        if (returnType != null) {
            Parameter result = ModelElementFactory.getInstance().createParameter(
                getClassifier(returnType, false), "return", (short) 0);
            ModelElementHelpers.getInstance().setReturnParameter(operation, result);
        }
        for (Iterator i = parameters.iterator(); i.hasNext();) {
            List parameter = (List) i.next();
            Parameter p = ModelElementFactory.getInstance().createParameter(
                getClassifier((String) parameter.get(1), false), (String) parameter.get(2),
                ((Short) parameter.get(0)).shortValue());
            p.setKind(ParameterDirectionKindEnum.PDK_IN);
            ((BehavioralFeature) operation).getParameter().add(p);
        }
        operation.setAbstract((modifiers & Modifier.ABSTRACT) != 0 || (inInterface && body == null));
        operation.setLeaf((modifiers & Modifier.FINAL) != 0);
        operation.setRoot(false);
        ((Feature) operation).setOwnerScope(((modifiers & Modifier.STATIC) != 0)
            ? ScopeKindEnum.SK_CLASSIFIER : ScopeKindEnum.SK_INSTANCE);
        operation.setVisibility(inInterface ? VisibilityKindEnum.VK_PUBLIC : visibility(modifiers));
        setDocs(operation, javadoc);
        return operation;
    }

    /**
     * Resolves a type name as Java does: primitive and array types, single-type imports, nested
     * and enclosing classes, the package, on-demand imports and java.lang. A name found nowhere is
     * taken as a class (or interface) of the file's package, which its own source may fill in
     * later.
     */
    public Classifier getClassifier(String name, boolean isInterface) {
        if (name.indexOf('[') > 0 || Context.isPrimitiveJavaType(name)) {
            return (Classifier) project.findType(name);
        }
        int dot = name.indexOf('.');
        String first = (dot < 0) ? name : name.substring(0, dot);
        String imported = (String) explicitImports.get(first);
        if (imported != null) {
            return getQualified(imported + name.substring(first.length()), isInterface);
        }
        if (dot > 0 && Character.isLowerCase(name.charAt(0))) {
            return getQualified(name, isInterface);
        }
        try {
            return isInterface ? context.getInterface(name) : context.get(name);
        } catch (ClassifierNotFoundException e) {
            // not in the scope, try the on-demand imports
        }
        for (Iterator i = onDemandImports.iterator(); i.hasNext();) {
            String full = (String) i.next() + "." + name;
            if (ModelElementAccessory.getInstance().lookup(model, Context.toModelPath(full),
                    Classifier.class) != null || loadable(full)) {
                return getQualified(full, isInterface);
            }
        }
        return create(name, currentPackage, isInterface);
    }

    /**
     * A full name: the package is made if needed, the class looked up there, loaded from the
     * classpath or else made.
     */
    private Classifier getQualified(String fullName, boolean isInterface) {
        String packageName = "";
        String className = fullName;
        // the package is the part before the first name that starts with an upper case letter
        int start = 0;
        while (start < fullName.length() && !Character.isUpperCase(fullName.charAt(start))) {
            int next = fullName.indexOf('.', start);
            if (next < 0) {
                break;
            }
            start = next + 1;
        }
        if (start > 0 && start < fullName.length()) {
            packageName = fullName.substring(0, start - 1);
            className = fullName.substring(start);
        }
        UmlPackage pkg = getPackage(packageName);
        Context packageContext = new PackageContext(null, pkg);
        try {
            return isInterface ? packageContext.getInterface(className)
                : packageContext.get(className);
        } catch (ClassifierNotFoundException e) {
            return create(className, pkg, isInterface);
        }
    }

    private Classifier create(String name, Namespace ns, boolean isInterface) {
        String local = name.substring(name.lastIndexOf('.') + 1);
        if (name.indexOf('.') > 0) {
            ModelElement outer = ModelElementAccessory.getInstance().lookup(ns,
                Context.toModelPath(name.substring(0, name.lastIndexOf('.'))), Classifier.class);
            if (outer instanceof Classifier) {
                ns = (Classifier) outer;
            }
        }
        return isInterface ? (Classifier) ModelElementFactory.getInstance().createInterface(local, ns)
            : (Classifier) ModelElementFactory.getInstance().createClass(local, ns);
    }

    private boolean loadable(String fullName) {
        if (useClasspathCache && Context.isInNOTInClasspathCache(fullName)) {
            return false;
        }
        try {
            Class.forName(fullName, false, Context.classLoader);
            return true;
        } catch (Throwable t) {
            Context.putIntoNOTInClasspathCache(fullName);
            return false;
        }
    }

    /**
     * @return true for classes and interfaces that are not in the classpath, i.e. those of the
     * sources being imported
     */
    private boolean isModelledType(Classifier type) {
        if (!(type instanceof UmlClass || type instanceof Interface)) {
            return false;
        }
        StringBuffer name = new StringBuffer(type.getName());
        ModelElement ns = type.getNamespace();
        while (ns != null && !(ns instanceof Model)) {
            name.insert(0, ns.getName() + ((ns instanceof Classifier) ? "$" : "."));
            ns = ns.getNamespace();
        }
        return !loadable(name.toString());
    }

    /**
     * @return the package of that Java name, made if missing; the model for ""
     */
    private UmlPackage getPackage(String name) {
        UmlPackage pkg = model;
        if (name.length() == 0) {
            return pkg;
        }
        String[] parts = name.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            ModelElement child = ModelElementAccessory.getInstance().lookup(pkg, parts[i],
                UmlPackage.class);
            if (!(child instanceof UmlPackage)) {
                child = ModelElementFactory.getInstance().createPackage(parts[i], pkg);
            }
            pkg = (UmlPackage) child;
        }
        return pkg;
    }

    private Namespace owner() {
        return (currentClassifier != null) ? (Namespace) currentClassifier : currentPackage;
    }

    private ModelElement lookupOwned(String name) {
        return ModelElementAccessory.getInstance().lookup(owner(), name, Classifier.class);
    }

    private void push(Classifier classifier, String name) {
        scopes.push(new Object[] {currentClassifier, context, classPrefix });
        if (currentClassifier == null) {
            topLevelClassifiers.add(classifier);
        }
        classPrefix = classPrefix + name + "$";
        context = new OuterClassifierContext(context, classifier, currentPackage, classPrefix);
        currentClassifier = classifier;
    }

    private void generalize(GeneralizableElement child, Classifier parent) {
        if (parent != null && parent != child
            && !ModelElementAccessory.getInstance().getParents(child).contains(parent)) {
            ModelElementFactory.getInstance().createGeneralization(child, parent);
        }
    }

    private void setDocs(ModelElement element, String javadoc) {
        if (javadoc != null && javadoc.length() > 0) {
            project.getDocManager().setDocs(element, javadoc);
        }
    }

    private static VisibilityKindEnum visibility(short modifiers) {
        if ((modifiers & Modifier.PUBLIC) != 0) {
            return VisibilityKindEnum.VK_PUBLIC;
        } else if ((modifiers & Modifier.PROTECTED) != 0) {
            return VisibilityKindEnum.VK_PROTECTED;
        } else if ((modifiers & Modifier.PRIVATE) != 0) {
            return VisibilityKindEnum.VK_PRIVATE;
        }
        return VisibilityKindEnum.VK_PACKAGE;
    }

    /**
     * @return the java.lang.reflect.Modifier bit of a modifier word, 0 for other words
     */
    public static int getModifier(String word) {
        String[] words = {"public", "protected", "private", "static", "final", "synchronized",
                          "volatile", "transient", "native", "abstract", "strictfp"};
        int[] bits = {Modifier.PUBLIC, Modifier.PROTECTED, Modifier.PRIVATE, Modifier.STATIC,
                      Modifier.FINAL, Modifier.SYNCHRONIZED, Modifier.VOLATILE,
                      Modifier.TRANSIENT, Modifier.NATIVE, Modifier.ABSTRACT, Modifier.STRICT};
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(word)) {
                return bits[i];
            }
        }
        return 0;
    }

    /**
     * @param whitespace the whitespace and comments before a declaration
     * @return the text of the last documentation comment in it, without the comment marks, or
     * null
     */
    public static String getJavadoc(String whitespace) {
        int start = whitespace.lastIndexOf("/**");
        if (start < 0) {
            return null;
        }
        int end = whitespace.indexOf("*/", start + 2);
        if (end < start + 3) {
            return null;
        }
        String[] lines = whitespace.substring(start + 3, end).split("\n");
        StringBuffer doc = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("*")) {
                line = line.substring(1).trim();
            }
            if (doc.length() > 0 || line.length() > 0) {
                doc.append(line).append('\n');
            }
        }
        return doc.toString().trim();
    }

    /**
     * @param text the text between the braces of a method
     * @return the body without the leading and trailing blank lines and without the indentation
     * all its lines share
     */
    public static String getBodyText(String text) {
        String[] lines = text.replaceAll("\r", "").split("\n");
        int first = 0;
        int last = lines.length - 1;
        while (first <= last && lines[first].trim().length() == 0) {
            first++;
        }
        while (last >= first && lines[last].trim().length() == 0) {
            last--;
        }
        int indent = Integer.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            if (lines[i].trim().length() > 0) {
                int n = 0;
                while (Character.isWhitespace(lines[i].charAt(n))) {
                    n++;
                }
                indent = Math.min(indent, n);
            }
        }
        StringBuffer body = new StringBuffer();
        for (int i = first; i <= last; i++) {
            String line = lines[i];
            body.append(line.length() >= indent ? line.substring(indent) : line.trim());
            if (i < last) {
                body.append('\n');
            }
        }
        return body.toString().trim().length() == 0 ? "" : body.toString().replaceAll("\\s+$", "");
    }
}
