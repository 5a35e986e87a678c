package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.jmi.reflect.RefEnum;

import org.pelvilix.kernel.ArgoRegistry;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/**
 * Base for prepared UML elements. It holds the model element and its preparator and derives names,
 * paths, visibility and checks from them; elements that are not ModelElements get empty results.
 */
public class PreparedModelElement extends PreparedElement {

    /**
     * unordered multiplicity key
     */
    public static final com.belvidex.services.configuration.ConfigurationKey KEY_TYPE_UNORDERED_MULTI =
        Configuration.makeKey(
            "codeGen",
            "java",
            "general",
            "unorderedMultiplicity");
    /**
     * ordered multiplicity key
     */
    public static final com.belvidex.services.configuration.ConfigurationKey KEY_TYPE_ORDERED_MULTI =
        Configuration.makeKey(
            "codeGen",
            "java",
            "general",
            "orderedMultiplicity");
    /**
     * sorted multiplicity key
     */
    public static final com.belvidex.services.configuration.ConfigurationKey KEY_TYPE_SORTED_MULTI =
        Configuration.makeKey(
            "codeGen",
            "java",
            "general",
            "sortedMultiplicity");

    /**
     * the tagged value identifier for the element properties value.
     */
    protected static final String DOCUMENTATION_TAG = "documentation";
    /**
     * get the documentation of this model element.
     *
     * @return the documentation
     */
    public String getDocs() {

        String ret = ArgoRegistry.getInstance().getProject().getDocManager()
            .getDocAndNotes(getElement());

        return ret;
    }

    /**
     * get the parsed documentation of this model element.
     *
     * @return String parsed documentation
     */
    public String getParsedDocs() {

        String ret = ArgoRegistry.getInstance().getProject().getDocManager()
            .getHTMLDocs(getElement());

        return ret;
    }

    /**
     * get the plain documentation of this model element, as it is stored
     * in its documentation tagged value. In contrast to getDocs, the
     * documentation is not parsed.
     *
     * @return String plain documentation
     */
    public String getPlainDocs() {

        ModelElementAccessory accessory =
            ModelElementAccessory.getInstance();


        String docTaggedVal =
            accessory.getTaggedValue(
                (ModelElement) getElement(),
                DOCUMENTATION_TAG);

        // Null and empty tagged values both yield "", so the result is never null.
        if (docTaggedVal == null || "".equals(docTaggedVal)) {
            return "";
        }

        LogManager.log.debug("getPlainDocs: docTaggedVal=" + docTaggedVal);
        return docTaggedVal;
    }

    /**
     * <p>
     * return the prepared parent of this prepared namespace element.
     * </p>
     *
     * <p>
     * <strong>Remark:</strong> Namespace models the elements of a package and
     * constrains the uniqueness of their names.
     * </p>
     */
    public PreparedElement getPreparedParent() {
        /* get parent element */
        Object parentElement = getElement();

        // Non-model elements have no parent; an element without a namespace also gets null.
        if (!(parentElement instanceof ModelElement)) return null;

        ModelElementAccessory accessory = ModelElementAccessory.getInstance();

        parentElement =
            accessory.getNamespace((ModelElement) parentElement);

        PreparedElement ret;
        if (parentElement != null) {
            ret =
                (PreparedModelElement) getPreparator().getPreparedElement(
                    (Namespace) parentElement);
        }
        else {
            ret = null;
        }

        return ret;
    }

    /**
     * return the path string of this model element.
     *
     * @param     includeElementName  should the name of this element also be
     * included in the path?
     * @param     pathDelimiter path delimiter that is used in the return Str
     * @return String path in UML model
     */
    public String getPath(
        boolean includeRoot,
        boolean includeElementName,
        String pathDelimiter) {

        List namspaceList =
            getNamespaceList(includeRoot, includeElementName);

        String path = "";
        int size = namspaceList.size();
        for (int i = 0; i < size; i++) {
            // The delimiter follows every entry, the last one included: ["pkg", "Outer"] with "/"
            // gives "pkg/Outer/"; an empty list gives "".
            path += (String) namspaceList.get(i) + pathDelimiter;
        }
        return path;
    }

    /**
     * return the path string of this model element.
     *
     * @param     includeRoot root is by default included by packages.
     * @param     includeElementName should the name of this element also be
     * included in the path?
     * @return String path in UML model
     */
    public String getPathAsString(boolean includeRoot, boolean includeElementName) {
        List namspaceList =
            getNamespaceList(includeRoot, includeElementName);

        String path = "";
        int size = namspaceList.size();
        for (int i = 0; i < size; i++) {
            // Entries are joined with "_" and no trailing one: ["pkg", "Outer"] gives "pkg_Outer".
            if (i < (size - 1)) {
                path += (String) namspaceList.get(i) + "_";
            }
            else {
                path += (String) namspaceList.get(i);
            }
        }

        return path;
    }

    /**
     * return the name entity of the given element object.
     * the return string is in a format that can be used by the java language.
     *
     * this method is useful as the names of inner classes contain the
     * character '$', which cannot be used
     * in java names. When getting the name of an element from a model object,
     * handing this object
     * as a parameter to this method will return a name in the correct format.
     *
     * @param o an Object element
     *
     * @return String the name string
     */
    public String getNameOfElementAsString(Object o) {
        if (!(o instanceof ModelElement)) return "";

        ModelElement me = (ModelElement) o;
        if ((me == null) || (me.getName() == null)) return "";

        String nameEntity = me.getName();

        // A classifier nested in a classifier is prefixed with the outer name, as in
        // "Outer.Inner", before conversion; only one level is added.
        if ((ModelElementAccessory.getInstance()
            .getNamespace(me) instanceof Classifier)
            && (me instanceof Classifier)) {
            nameEntity =
                ((ModelElement) ModelElementAccessory.getInstance().getNamespace(me)).getName()
                    + "."
                    + nameEntity;
        }

        return getNameAsString(nameEntity);
    }

    /**
     * Checks this model element for errors.
     *
     * @return String that is non-empty when this model element is inconsistent.
     */
    public String check() {
        StringBuffer buf = new StringBuffer();

        buf.append(checkName());
        buf.append(checkVisibility());

        return buf.toString();
    }

    /**
     * <p>
     * check the name of this prepared model element.
     * </p>
     *
     * @return the errors of the check as a string
     */
    protected String checkName() {
        StringBuffer buf = new StringBuffer();
        ModelElement element = null;
        if (getElement() instanceof ModelElement) {
            element = (ModelElement) getElement();
        }
        else {
            return buf.toString();
        }

        // Both a null name and an empty name are reported.
        if ((element.getName() == null) || (element.getName().equals(""))) {
            buf.append("Illegal name of model element " + element + "\n");
        }

        return buf.toString();
    }

    /**
     * return the visibility entity of this model element.
     * the return string is in a format that can be used by the java language.
     *
     * @return String the visibility string
     */
    public String getVisibilityAsString() {
        String str = "";

        if (!(getElement() instanceof ModelElement)) return "";

        ModelElement me = (ModelElement) getElement();
        if ((me.getVisibility() != null)
            && (((RefEnum) me.getVisibility()).toString() != null)) {

            str = (((RefEnum) me.getVisibility()).toString());

            // Package visibility has no Java keyword, so it maps to "". Other kinds lose the "vk_"
            // prefix and gain a trailing space; for example, "vk_private" becomes "private ".
            if (str.equals("vk_package")) return "";
            if (str.startsWith("vk_")) str = str.substring(3);
            str += " ";
        }

        return str;
    }

    /**
     * Returns a List containing the namespaces corresponding to this model
     * element. This includes any outer classes and the package namespaces.
     * The top-level namespace is the first element in the list, and from
     * there on the hierarchy goes down until the package containing this class.
     * If the classifier is an inner class, the last element in the List will be
     * the outer class.
     *
     * @param     includeRoot - should the root element of the model also be
     *            include d in the path?
     * @param     includeElementName - should the name of this element also be
     *            included in the path?
     * @return List containing the namespaces hierarchy corresponding to this
     *         model element.
     */
    public List getNamespaceList(
        boolean includeRoot,
        boolean includeElementName)
    {

    	if (!(getElement() instanceof ModelElement)) return new ArrayList();

        ModelElement e =
            (ModelElement) getElement();

        // Parents come innermost first; the loop reverses them so the result runs from outermost
        // to innermost.
        List namespaceList = getParentNamespaces(e);

        List namespaces = new ArrayList();
        // reverse order and skip the outermost namespace unless requested.
        int i = includeRoot ? namespaceList.size() - 1 : namespaceList.size() - 2;
        for (; i >= 0; i--)
        {
            String elementName =
                getNameAsString(((Namespace)namespaceList.get(i)).getName());

            // Dotted names are split, so one namespace can add several entries.
            namespaces.addAll(parseNamespace(elementName));
        }

        if (includeElementName) {

            String elementName = getNameAsString("", "");

            namespaces.addAll(parseNamespace(elementName));
        }

        return namespaces;
    }

    /**
     * Creates a relative path to this element based on the namespace hierarchy
     * between the root element of the model and this model element.
     *
     * @param     includeRoot - should the root element of the model also be
     *            included in the path?
     * @param     includeElementName - should the name of this element also be
     *            included in the path?
     * @param     pathDelimiter path delimiter that is used in the return Str
     * @return String the relative path.
     */
    public String getRelativePathToModel(
        boolean includeRoot,
        boolean includeElementName,
        String pathDelimiter) {

        List namspaceList =
            getNamespaceList(includeRoot, includeElementName);

        StringBuffer pathBuf = new StringBuffer();

        Iterator i = namspaceList.iterator();

        while (i.hasNext()) {
            // One ".." is added per entry: ["pkg", "Outer"] with "/" gives "../../".
            pathBuf.append("..");
            pathBuf.append(pathDelimiter);
            i.next();
        }

        return pathBuf.toString();
    }

    /**
     * <p>
     * check the visibility of this prepared model element.
     * </p>
     *
     * @return the errors of the check as a string
     */
    public String checkVisibility() {
        return "";
    }
    /**
     * returns a string representation of this object,
     * which lists all namespaces separated by the delimiter string.
     *
     * @param      includeRoot         should the root element of the model
     *             also be included in the list?
     * @param      includeElementName  should the name of this element also be
     *             included in the list?
     * @param      delimiter           delimiter string between namespaces
     *
     * @return     String    namespace list string
     */
    public String getNamespaceListAsString(
        boolean includeRoot,
        boolean includeElementName,
        String delimiter) {
        List namspaceList =
            getNamespaceList(includeRoot, includeElementName);

        StringBuffer strBuf = new StringBuffer();

        Iterator i = namspaceList.iterator();

        while (i.hasNext()) {
            strBuf.append((String) i.next());
            // The delimiter goes only between entries, unlike getPath, which also adds one at the
            // end.
            if (i.hasNext()) {
                strBuf.append(delimiter);
            }
        }

        return strBuf.toString();
    }

    /**
    * gets the value of a tagged value of the element.
    * 
    * @param name tagged value key
    * @return tagged value
    */
    public String getTaggedValue(final String name) {
        Object obj = getElement();

        // This returns null, not "", for an element that is not a ModelElement.
        if (!(obj instanceof ModelElement))
            return null;

        return ModelElementAccessory.getInstance().getTaggedValue((ModelElement) obj, name);
    }

    /**
     * parses namespace string and returns list with namespace entities.
     *
     * @param namespaceStr namspace string
     *
     * @return     List       namespace list
     */
    public List parseNamespace(final String namespaceStr)  {
        String delimiter = ".";
        List result = new ArrayList();

        // StringTokenizer drops empty tokens, so "a..b" gives ["a", "b"]. A string with no tokens,
        // such as ".", is returned unchanged as one entry.
        StringTokenizer st = new StringTokenizer(namespaceStr, delimiter);

        String token = null;
        if (st.hasMoreElements()) {
            while (st.hasMoreElements()) {
                // get token
                token = st.nextToken();
                result.add(getNameAsString(token));
            }
        }
        else {
            result.add(namespaceStr);
        }

        return result;
    }

    /**
     * returns a list with all namespaces starting with the top-level
     * namespace.
     *
     * @param modelElem the model element
     * @return List that contains all parent namespaces
     */
    public static List getParentNamespaces(ModelElement modelElem) {
        // The result runs from the direct namespace to the outermost, which comes last; an element
        // without a namespace gives an empty list. modelElem must not be null.
        List namespaces = new ArrayList();
        //if the namespace is null return an empty namespace.
        if (modelElem.getNamespace() == null )
        	return namespaces ;

        namespaces.add(
            ModelElementAccessory.getInstance().getNamespace(modelElem));


        // go up the hierachy, until the namespace hierarchy is complete
        // ( i.e. no next namespace can be found)
        Namespace namesp =
            ModelElementAccessory.getInstance().getNamespace(
                ModelElementAccessory.getInstance().getNamespace(modelElem));

        // The walk stops when getNamespace returns null, at the top of the hierarchy.
        while (null != namesp) {
            namespaces.add(namesp);
            // get namespace of the namespace
            namesp = ModelElementAccessory.getInstance().getNamespace(namesp);
        }

        return namespaces;
    }

    /**
     * Initializes this prepared element with an uml element.
     *
     */
    public void init(Object element, ElementPreparator preparator) {
        /* reference the UML element, which this prepared class is based on */
        setElement(element);
        /* reference to the preparator object that is being used */
        setPreparator(preparator);
    }
}
