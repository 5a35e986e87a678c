package com.belvidex.poseidon.generator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper around the real Element object which offers some functionality
 * to make the generation process simpler. 
 * <br>
 * The purpose of the prepared object is to provide a set of methods
 * that offer additional functionality for elements from source and/or target
 * application. It furthermore wraps the real element in order to provide
 * access to it even if the real structure from source application is changed
 * by the target application.
 * 
 * see ElementPreparator
 *  
 */
public abstract class PreparedElement {
    /** The Object to be wrapped */
    private Object element;

    /** The preparator that prepares the children of the wrapped element */
    private ElementPreparator preparator;

    /**
     * The documentation must be parsed and every tag must be substituted with
     * the appropriate values. You should also be able to add a javadoc header
     * with the information in the docs substituted to it.
     * 
     * @return String
     */
    public abstract String getDocs();

    /**
     * The element is allowed to check its status before it gets actually passed
     * to the template writer. This method will return the checked string
     * wrapped by brackets. It is allowed to be just a stringwrapped with white
     * space - which prints an empty string but does not result in an error.
     * 
     * @return the check result
     */
    public abstract String check();

    /**
     * Checks if the name of this element was amongs the ones that were defined
     * by the user as invalid.
     * 
     * @return the check result
     */
    protected abstract String checkName();

    /**
     * Returns the docs for a given element after the tags were parsed.
     * 
     * @return String
     */
    public abstract String getParsedDocs();

    /**
     * Returns the path (including this element as the last part of the path, if
     * boolean is set) to the parent (not including it if boolean is set).
     * 
     * @param includeParent
     *            whether or not the parent element should be a part of the path
     *            (if there is one).
     * @param includeElement
     *            whether or not the path should be ending with the path of this
     *            element.
     * @param delimiter
     *            the delimiter to separate the parts of the path.
     * @return the string with the path
     */
    public abstract String getPath(
            boolean includeParent,
            boolean includeElement,
            String delimiter);

    /**
     * Returns the path (including this element as the last part of the path, if
     * boolean is set) to the parent (not including it if boolean is set). The
     * path is the path to the prepared element, not to the Original element.
     * 
     * @param includeParent
     *            whether or not the parent elements path should be included in
     *            the path. (For i.e. a class' path consisting of packages - not
     *            the class name as a path part).
     * @param includeSelf
     *            whether or not the name of the calling element should be added
     *            to the path by name.
     * @return the path as a complete string
     */
    public abstract String getPathAsString(
            boolean includeParent,
            boolean includeSelf);
    
    /**
     * Returns the prepared element of the parental element.
     * E.g. for a class, the parent is a package.
     * @return null if no parent can be found
     */
    public abstract PreparedElement getPreparedParent();

    /**
     * Returns the name of the wrapped element with the given prefix and
     * suffix attached.
     * 
     * @param prefix
     *            a string that must be put before the name
     * @param suffix
     *            a string that must be put after the name
     * @return the name with possible prefix and suffix atached
     */
    public String getNameAsString(String prefix, String suffix) {
        
        // Prefix and suffix are joined as they are, so a null prefix shows up as the text "null".
        // With the default name "" the result is just prefix plus suffix.
        return prefix + getNameOfElementAsString(getElement()) + suffix;
    }

    /**
     * This method returns the name of the element as a string without any
     * modifications as prefix or sufix.This name may be for example used to
     * clarify to the user what is going on.
     * 
     * @param input
     *            the object as whom the name is to return
     * @return the name as string
     */
    public String getNameOfElementAsString(Object input) {
        // Default Implementation
        return "";
    }

    /**
     * Fixes the input string by replacing critical characters (white space,
     * slashes and backslashes) with underscore. If the argument is null, an
     * empty strings is returned.
     * This method is used to replace characters that are not valid as file
     * names.
     * 
     * @param name
     *            the name that must be fixed
     * @return the fixed string
     */
    public static String getNameAsString(String name) {
        // A null name gives "" instead of an exception.
        if (null != name) {

            // Trimming first drops leading and trailing white space instead of turning it into
            // underscores. Only space, slash, backslash, newline, tab and form feed are replaced,
            // so " my class/a " becomes "my_class_a".
            return name.trim().replace(' ', '_').replace('/', '_').replace(
                    '\\',
                    '_').replace('\n', '_').replace('\t', '_').replace(
                    '\f',
                    '_');

        }

        return "";
    }

    /**
     * This method returns the representing name of the element wrapped by this
     * preparedElement. <br>
     * Generator offers some so called template writers which are used to write
     * out the real model code. This should in most cases consist of plain java
     * sourcecode. Velocity allows in the vm the use of variables like $cls
     * representing the actual class for which a method, an attribute or anything
     * else is written out. To supply some extra information, this information
     * should be placed within a subsequent call with other functions. E.g. the
     * name of a class: $cls.repName would return the name. -> if Generator calls
     * this function, it is encouraged to use the most clearcut representation
     * of an name for the given element. The name should be a minimal denotation
     * of the element. Though it is to consider, that the name should not
     * contain characters or words that are not allowed within sourcecode class
     * or function names etc. To get a modificable version of the name, use
     * PreparedElement.getNameAsString()
     * 
     * @return th name of the element as it is for example best representable in
     *         code.
     */
    public String getNameAsString() {

        // There is no prefix or suffix here. Subclasses change the result by overriding
        // getNameOfElementAsString.
        return getNameOfElementAsString(getElement());
    }

    /**
     * Gives access to the prepator that knows how to start the preparing
     * process of the child elements of this element.
     * 
     * @see com.belvidex.poseidon.generator.ElementPreparator
     * @return ElementPreparator
     */
    protected ElementPreparator getPreparator() {
        return preparator;
    }

    /**
     * Sets the preparator that does the preparing for this class. It must know
     * how to prepare the children of the wrapped element.
     * 
     * @param preparator
     *            <em>must not be null</em>
     */
    protected void setPreparator(ElementPreparator preparator) {
        // No null check is made here, so the must-not-be-null rule depends on the caller.
        this.preparator = preparator;
    }

    /**
     * This method wraps the real element with a prepared element. This is for
     * example done whenever a table in the document holds a list of elements
     * expandable through the "foreach" command.
     * 
     * @param anElement
     */
    public void setElement(Object anElement) {
        this.element = anElement;
    }

    /**
     * This method gives access to the wrapped element
     * 
     * @return the original element.
     */
    public Object getElement() {
        return element;
    }

    /**
     * The name of the element with the first character to upper-case.
     * <p>
     * Very handy method to write java classes and the like in the templates
     * 
     * @return a String representing the name with the first character
     *         upper-cased.
     */
    public String getNameWithUpperCaseBegin() {
        // An empty name is returned as it is, because substring(0, 1) throws on "", and ""
        // is what the default getNameOfElementAsString returns. For example, "foo" becomes "Foo".
        String s = getNameAsString();
        if (s.length() == 0) {
            return s;
        }

        return s.substring(0, 1).toUpperCase()
                + s.substring(1, s.length());

    }

    /**
     * Calls the method with the given name on the wrapped element by
     * reflection. The keys of the argument map are the parameter types, the
     * values are the arguments.
     * 
     * @param signature
     *            the name of the method to call
     * @param args
     *            the parameter types mapped to the arguments
     * @return a map from the class of the result to the result, empty if the
     *         call failed
     */
    public Map callElementMethod(String signature, Map args) {
        Map result = new HashMap();

        try {
            // Parameter order follows the map's iteration order, so the caller's map must iterate
            // in signature order. Keys are Class objects, so each parameter type can appear only
            // once.
            Class[] argTypes = (Class[]) args.keySet().toArray(new Class[args.size()]);
            Object[] argValues = args.values().toArray();
            // getMethod finds only public methods, including inherited ones, with exactly these
            // parameter types.
            Method m = getElement().getClass().getMethod(signature, argTypes);

            Object elem = m.invoke(element, argValues);

            // The key is the runtime class of the result. A void method or a null return makes
            // getClass throw, which the catch turns into an empty map.
            result.put(elem.getClass(), elem);

        } catch (Exception e) {
            // the call failed, an empty result is returned
        }

        // An empty map means the method was missing, the call threw, or it returned null; these
        // cases cannot be told apart.
        return result;
    }
}
