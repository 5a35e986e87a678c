/*
 * Turns Foundation XMI tags into repository objects and their feature values, relying on XMIReader
 * for identities, references and its parse stacks. createElement maps a three-part tag such as
 * Foundation.Core.Class to a class proxy and either resolves a reference, returns an
 * UnresolvedReference placeholder, or creates or reuses an element and records its uuid and ids. A
 * four-part property tag goes through startGeneric when it opens and endGeneric when it closes;
 * both find the feature's getter or setter by reflection on the element's class, so no metamodel
 * feature names are listed here. The many named methods at the end all forward to these two.
 */
package com.belvidex.poseidon.uml.xmi.handlers;

import com.belvidex.services.logging.LogManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;

import org.xml.sax.AttributeList;

/**
 * Reads the Foundation part of the metamodel (Core, Data_Types, Extension_Mechanisms): it makes
 * the elements of these packages and reads the Foundation properties of any element. A property
 * "Foundation.Core.ModelElement.name" is the feature "name" of the element: a value given as
 * xmi.value or as text is set, an element inside the property is set or added to the feature.
 * The other handlers ask it for the Foundation properties of their elements, each under the
 * method name it uses; all of them work alike.
 */
public class FoundationReader implements XmiElementFactory {

    /**
     * Shared parser state: the factory, identity and reference tables, the state and tag stacks,
     * lastPopped and the text buffer.
     */
    private XMIReader reader;

    public FoundationReader(XMIReader reader) {
        this.reader = reader;
    }

    /** Makes (or finds) the element of a Foundation element tag such as "Foundation.Core.Class". */
    public Object createElement(String tag, AttributeList atts) {
        // Tags outside Foundation, or not made of exactly three dot-separated parts, give null.
        if (!tag.startsWith("Foundation.")) return null;
        String[] parts = tag.split("\\.");
        if (parts.length != 3) return null;
        RefPackage pkg;
        // Only Data_Types has its own package; Core, Extension_Mechanisms and any other middle
        // part look up the class in the Core package.
        if ("Data_Types".equals(parts[1])) pkg = reader.getFactory().getDataTypesPackage();
        else pkg = reader.getFactory().getCorePackage();
        String className = parts[2];
        RefClass proxy;
        try {
            // If refClass rejects the class name with a runtime exception, the tag is not handled
            // and null is returned.
            proxy = pkg.refClass(className);
        } catch (RuntimeException e) {
            return null;
        }
        // A tag carrying xmi.idref or xmi.uuidref refers to an element defined elsewhere instead
        // of defining a new one.
        boolean isRef = atts != null
            && (atts.getValue("xmi.idref") != null || atts.getValue("xmi.uuidref") != null);
        if (isRef) {
            Object target = reader.findElementByReference(atts);
            // When the target is not known yet, or only a factory is registered for it, this
            // reader is registered for the reference and a placeholder holding both refs is
            // returned; endGeneric never stores such a placeholder in a feature.
            if (target == null || target instanceof XmiElementFactory) {
                reader.registerReference(atts, this);
                UnresolvedReference unres = new UnresolvedReference();
                unres.idRef = atts.getValue("xmi.idref");
                unres.uuidRef = atts.getValue("xmi.uuidref");
                return unres;
            }
            // A resolved target takes the uuid named by the reference, and the reference is then
            // registered to the target itself.
            String uuid = atts.getValue("xmi.uuidref");
            if (uuid != null) reader.assignUuid(target, uuid);
            reader.registerReference(atts, target);
            return target;
        }
        Object src = atts == null ? null : reader.findElementByIdAttributes(atts);
        // An element already known by its id attributes is reused; otherwise the class proxy makes
        // a new instance.
        RefObject element = (src == null || src instanceof XmiElementFactory)
            ? proxy.refCreateInstance(null) : (RefObject) src;
        // The element gets the uuid from xmi.uuid when present; otherwise assignNewUuid is called.
        String uuid = atts == null ? null : atts.getValue("xmi.uuid");
        if (uuid != null) reader.assignUuid(element, uuid);
        else reader.assignNewUuid(element);
        if (atts != null) reader.registerIdentity(atts, element);
        return element;
    }

    /** The feature a property tag names, in the names of the repository's metamodel. */
    private static String featureName(String tag, Object element) {
        // The feature is the last dot-separated part: Foundation.Core.ModelElement.name gives
        // name.
        String f = tag.substring(tag.lastIndexOf('.') + 1);
        // AssociationEnd.type is read as the feature participant.
        if ("type".equals(f) && tag.startsWith("Foundation.Core.AssociationEnd.")) return "participant";
        return f;
    }

    private static String capitalize(String s) {
        // Expects a non-empty string; charAt(0) throws on an empty one.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static Method find(Object element, String name, int params) {
        // Only public methods are seen, inherited ones included, and the first one in getMethods
        // order with that name and parameter count is returned, whatever its parameter types.
        Method[] methods = element.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == params) {
                return methods[i];
            }
        }
        return null;
    }

    private static Method getter(Object element, String f) {
        // name gives getName; for a feature such as isAbstract, getIsAbstract is tried first and
        // then isAbstract itself.
        Method m = find(element, "get" + capitalize(f), 0);
        if (m == null && f.startsWith("is")) m = find(element, f, 0);
        return m;
    }

    private static Method setter(Object element, String f) {
        Method m = find(element, "set" + capitalize(f), 1);
        // isAbstract gives setIsAbstract, then setAbstract; the length check keeps a bare "is"
        // from looking for a method named set.
        if (m == null && f.startsWith("is") && f.length() > 2) m = find(element, "set" + f.substring(2), 1);
        return m;
    }

    /** Turns the text into a value of the type, null when it cannot. */
    private static Object convert(String text, Class type) {
        // No text gives null, which setValue takes as nothing to set.
        if (text == null) return null;
        text = text.trim();
        try {
            if (type == String.class) return text;
            // Any text other than true, in any case, gives false, so an unreadable value is stored
            // as false rather than skipped.
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf("true".equalsIgnoreCase(text));
            if (type == int.class || type == Integer.class) {
                // The text * becomes -1; other text that is not a number throws, and the catch
                // turns that into null.
                return new Integer("*".equals(text) ? -1 : Integer.parseInt(text));
            }
            if (type == long.class || type == Long.class) return new Long(Long.parseLong(text));
            // an enumeration: the literal whose name is the text, with or without its prefix
            Class enumClass = Class.forName(type.getName() + "Enum", true, type.getClassLoader());
            Field[] fields = enumClass.getFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers()) && type.isAssignableFrom(fields[i].getType())) {
                    Object literal = fields[i].get(null);
                    String name = literal.toString();
                    if (name.equals(text) || name.endsWith("_" + text)) return literal;
                }
            }
        } catch (Exception e) {
            // not convertible
        }
        // Null means the setter is not called and the feature keeps its value.
        return null;
    }

    /** Whether the tag is a Foundation property the element has. */
    private boolean hasFeature(String tag, Object element) {
        // A property tag has exactly four dot parts, as in Foundation.Core.ModelElement.name, and
        // the element must offer a getter or a setter for that feature.
        if (!tag.startsWith("Foundation.") || tag.split("\\.").length != 4) return false;
        String f = featureName(tag, element);
        return getter(element, f) != null || setter(element, f) != null;
    }

    /** Starts a Foundation property of the element; false when it has no such property. */
    public boolean startGeneric(String tag, AttributeList atts, Object element) {
        // False when there is no element or no such feature; nothing is pushed in that case.
        if (element == null || !hasFeature(tag, element)) return false;
        String value = atts == null ? null : atts.getValue("xmi.value");
        // An xmi.value attribute is set at once; values given as text or nested elements are
        // handled in endGeneric.
        if (value != null) setValue(element, featureName(tag, element), value);
        // Each accepted property pushes one state and one tag; endGeneric leaves both stacks as
        // they are.
        reader.stateStack.add(XMIReader.referenceState);
        reader.tagStack.add(tag);
        return true;
    }

    /**
     * Ends a Foundation property of the element: the element just read inside it (lastPopped) is
     * set or added; at the end of the property itself a text value is set.
     */
    public boolean endGeneric(String tag, Object element) {
        // The same check as in startGeneric, so a property is ended here only when it was also
        // accepted at its start.
        if (element == null || !hasFeature(tag, element)) return false;
        String f = featureName(tag, element);
        // The element read inside the property, if any; when it is set, the text buffer is not
        // looked at.
        Object child = reader.lastPopped;
        try {
            if (child != null) {
                // A placeholder is not stored: its reference was registered with the reader in
                // createElement.
                if (child instanceof UnresolvedReference) return true;
                Method get = getter(element, f);
                // A collection-valued feature gets the child added only if it is not already
                // there, so a repeated child is not stored twice.
                if (get != null && Collection.class.isAssignableFrom(get.getReturnType())) {
                    Collection c = (Collection) get.invoke(element, new Object[0]);
                    if (!c.contains(child)) c.add(child);
                    return true;
                }
                Method set = setter(element, f);
                // A single-valued feature is set only when the child fits the setter's parameter
                // type; otherwise the child is logged at debug level and dropped, and the tag
                // still counts as handled.
                if (set != null && set.getParameterTypes()[0].isInstance(child)) {
                    set.invoke(element, new Object[] { child });
                    return true;
                }
                LogManager.log.debug("[FoundationReader] cannot put " + child + " into " + tag);
                return true;
            }
            String text = reader.textBuffer.toString();
            // Blank text leaves the feature as it is.
            if (text.trim().length() > 0) setValue(element, f, text);
        } catch (Exception e) {
            // A failing reflective call is logged as a warning, and the tag still counts as
            // handled.
            LogManager.log.warn("[FoundationReader] cannot read " + tag, e);
        }
        return true;
    }

    /**
     * Does nothing when there is no setter or the text cannot be converted; only a failing setter
     * call is logged.
     */
    private void setValue(Object element, String f, String text) {
        Method set = setter(element, f);
        if (set == null) return;
        Object value = convert(text, set.getParameterTypes()[0]);
        if (value == null) return;
        try {
            set.invoke(element, new Object[] { value });
        } catch (Exception e) {
            LogManager.log.warn("[FoundationReader] cannot set " + f + " to " + text, e);
        }
    }

    ////////////////////////////////////////////////////////////////
    // the names the other handlers use

    public boolean applyGeneralizableAttribute(String tag, AttributeList atts, Object element) {
        // Each of these start-side names forwards its arguments to startGeneric unchanged, so a
        // change to startGeneric changes all of them.
        return startGeneric(tag, atts, element);
    }

    public boolean applyNamespaceAttribute(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean applyPackageAttribute(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean applySubsystemAttribute(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean readAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean readClassifierAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean readReferences(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startAssociationAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startAssociationEndAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startAssociationEndReferences(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startAssociationReferences(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startBehavioralFeatureElement(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startBehavioralFeatureFeature(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startClassifierAttribute(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startClassifierAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startClassifierElement(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startClassifierFeature(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startClassifierReference(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startClassifierReferences(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startGeneralizableElementAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startGeneralizableElementReferences(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startModelElementAttribute(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startModelElementAttributes(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startModelElementElement(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startModelElementFeature(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startModelElementReference(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startModelElementReferences(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startRelationshipAttribute(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    public boolean startRelationshipReference(String tag, AttributeList atts, Object element) {
        return startGeneric(tag, atts, element);
    }

    /**
     * From here on each name forwards to endGeneric, which takes no attributes and works from
     * lastPopped and the text buffer.
     */
    public boolean checkGeneralizableReference(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean checkNamespaceReference(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean checkSubsystemReference(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endAssociationAttributes(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endAssociationEndAttributes(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endAssociationEndReferences(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endAssociationReferences(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endAttributes(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endBehavioralFeatureElement(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endBehavioralFeatureFeature(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endClassifierAttribute(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endClassifierAttributes(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endClassifierElement(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endClassifierFeature(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endClassifierReference(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endClassifierReferences(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endGeneralizableElementAttributes(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endGeneralizableElementReferences(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endModelElementAttribute(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endModelElementAttributes(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endModelElementElement(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endModelElementFeature(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endModelElementReference(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endModelElementReferences(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endReferences(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endRelationshipAttribute(String tag, Object element) {
        return endGeneric(tag, element);
    }

    public boolean endRelationshipReference(String tag, Object element) {
        return endGeneric(tag, element);
    }

    /**
     * linkPackage ends a property like the other end-side names and reaches the same endGeneric.
     */
    public boolean linkPackage(String tag, Object element) {
        return endGeneric(tag, element);
    }
}
