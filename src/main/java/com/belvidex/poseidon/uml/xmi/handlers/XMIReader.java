package com.belvidex.poseidon.uml.xmi.handlers;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.logging.LogManager;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.jmi.reflect.RefObject;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.uml.UUIDManager;
import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XMI 1.0 as the older model library wrote it (tags like "Foundation.Core.Class" and
 * "Foundation.Core.ModelElement.name") into the repository.
 * <p>
 * The reader keeps a stack of states (stateStack) and of the open tags (tagStack). An element
 * tag is made into a model element by the handler (XmiElementFactory) of its part of the
 * metamodel and pushed. A property tag inside an element goes to the start&lt;Metaclass&gt;
 * method of the handler of the element's metaclass, which pushes the state of the property;
 * when the property, or an element inside it, ends, end&lt;Metaclass&gt; is called with the
 * property still on the stack and the element that ended in lastPopped. The Foundation part is
 * read by the foundationReader. References to elements defined further down are linked at the
 * end of the document.
 */
public class XMIReader extends DefaultHandler {

    /** The state of a property whose content is read but kept by the handler. */
    public static final Object ignoredState = new String("ignoredState");
    /** The state of a property whose content are references to elements. */
    public static final Object referenceState = new String("referenceState");
    /** The state of a part of the document that is skipped. */
    private static final Object skipState = new String("skipState");
    private static final Object documentState = new String("documentState");

    public static FoundationReader foundationReader = null;
    public static CommonBehaviorReader commonBehaviorReader = null;

    /** The elements of the last document read, by uuid. */
    private static HashMap elementsByUuid = new HashMap();

    public Vector stateStack = new Vector();
    public Vector tagStack = new Vector();
    public Object lastPopped = null;
    public StringBuffer textBuffer = new StringBuffer();
    /** The first model of the document. */
    public Model model = null;

    // what the handlers tell about the property being read
    public Object linkTarget = null;
    public String linkMethodName = null;
    public boolean linkIsSetter = false;
    public Class linkParamType = null;
    public String methodName = null;
    public boolean singleValued = false;
    public Object association = null;
    public Class argumentType = null;

    private ModelElementFactory factory;
    private List handlers = new ArrayList();
    /** xmi.id / xmi.uuid -> element, or the handler waiting for it. */
    private Map identities = new HashMap();
    /** Depths of the stack at which elements (not properties) were pushed. */
    private Set elementDepths = new HashSet();
    /** References to elements not read yet: {context, property state, property tag, reference}. */
    private List deferred = new ArrayList();
    private Map startMethods = new HashMap();
    private Map endMethods = new HashMap();

    public XMIReader(ModelElementFactory factory) {
        this.factory = factory;
        foundationReader = new FoundationReader(this);
        commonBehaviorReader = new CommonBehaviorReader(this);
        handlers.add(foundationReader);
        handlers.add(new ModelManagementHandler(this));
        handlers.add(new UseCaseXmiReader(this));
        handlers.add(new CollaborationXmiHandler(this));
        handlers.add(commonBehaviorReader);
        handlers.add(new StateMachineXmiHandler(this));
    }

    public ModelElementFactory getFactory() {
        return factory;
    }

    /** The elements of the last document read, by uuid. */
    public static HashMap getElementsByUuid() {
        return elementsByUuid;
    }

    public void parse(InputSource input) throws IOException, SAXException {
        stateStack.clear();
        tagStack.clear();
        identities.clear();
        elementDepths.clear();
        deferred.clear();
        elementsByUuid = new HashMap();
        model = null;
        try {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setValidating(false);
            SAXParser parser = f.newSAXParser();
            parser.parse(input, this);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
        resolveDeferred();
    }

    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    ////////////////////////////////////////////////////////////////
    // SAX

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = qName;
        AttributeList atts = new AttributeListAdapter(attributes);
        textBuffer.setLength(0);
        Object top = stateStack.isEmpty() ? null : stateStack.lastElement();

        if (top == skipState) {
            push(skipState, tag);
            return;
        }
        if (top == null) {
            push("XMI".equals(tag) ? documentState : skipState, tag);
            return;
        }
        if (top == documentState && tag.startsWith("XMI")) {
            push("XMI.content".equals(tag) ? documentState : skipState, tag);
            return;
        }
        // an element (definition or reference)?
        Object element = createElement(tag, atts);
        if (element != null) {
            push(element, tag);
            elementDepths.add(new Integer(stateStack.size()));
            return;
        }
        // a property of the element on top?
        if (isElement(stateStack.size())) {
            if (!dispatchStart(top, tag, atts)) startIgnored(tag, atts);
            return;
        }
        push(skipState, tag);
    }

    public void characters(char[] ch, int start, int length) {
        textBuffer.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
        if (stateStack.isEmpty()) return;
        int depth = stateStack.size();
        Object top = stateStack.lastElement();
        String tag = (String) tagStack.lastElement();
        if (top == skipState || top == documentState) {
            pop();
            return;
        }
        if (isElement(depth)) {
            pop();
            elementDepths.remove(new Integer(depth));
            lastPopped = top;
            if (stateStack.size() >= 2 && !isElement(stateStack.size())
                && stateStack.lastElement() != skipState && stateStack.lastElement() != documentState) {
                Object context = stateStack.get(stateStack.size() - 2);
                String propertyTag = (String) tagStack.lastElement();
                if (top instanceof UnresolvedReference) {
                    deferred.add(new Object[] { context, stateStack.lastElement(), propertyTag, top });
                } else {
                    dispatchEnd(context, propertyTag);
                }
            }
            lastPopped = null;
            return;
        }
        // the end of a property: its state is still on the stack
        lastPopped = null;
        if (stateStack.size() >= 2) {
            dispatchEnd(stateStack.get(stateStack.size() - 2), tag);
        }
        pop();
        textBuffer.setLength(0);
    }

    private void push(Object state, String tag) {
        stateStack.add(state);
        tagStack.add(tag);
    }

    private void pop() {
        stateStack.remove(stateStack.size() - 1);
        tagStack.remove(tagStack.size() - 1);
    }

    private boolean isElement(int depth) {
        return elementDepths.contains(new Integer(depth));
    }

    ////////////////////////////////////////////////////////////////
    // handlers

    /**
     * The element for an element tag ("Package.Part.Metaclass"), made by the handler of its part
     * of the metamodel; null for other tags.
     */
    private Object createElement(String tag, AttributeList atts) {
        String[] parts = tag.split("\\.");
        int depth = tag.startsWith("Behavioral_Elements.") || tag.startsWith("Foundation.") ? 3 : 2;
        if (parts.length != depth) return null;
        try {
            return ((XmiElementFactory) handlers.get(handlerIndex(tag))).createElement(tag, atts);
        } catch (RuntimeException e) {
            LogManager.log.warn("[XMIReader] cannot make " + tag, e);
            return null;
        }
    }

    /** The index in handlers of the handler for the part of the metamodel the tag belongs to. */
    private int handlerIndex(String tag) {
        if (tag.startsWith("Model_Management.")) return 1;
        if (tag.startsWith("Behavioral_Elements.Use_Cases.")) return 2;
        if (tag.startsWith("Behavioral_Elements.Collaborations.")) return 3;
        if (tag.startsWith("Behavioral_Elements.Common_Behavior.")) return 4;
        if (tag.startsWith("Behavioral_Elements.State_Machines.")
            || tag.startsWith("Behavioral_Elements.Activity_Graphs.")) return 5;
        return 0;
    }

    /** The metaclass name of a model element, e.g. "Class" or "CompositeState". */
    private static String metaName(Object o) {
        if (o instanceof RefObject) {
            try {
                return (String) ((RefObject) o).refMetaObject().refGetValue("name");
            } catch (RuntimeException e) {
                // fall through
            }
        }
        String n = o.getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    private Object[] findHandlerMethod(Map cache, String name, Class[] params) {
        if (cache.containsKey(name)) return (Object[]) cache.get(name);
        Object[] found = null;
        Iterator it = handlers.iterator();
        while (it.hasNext() && found == null) {
            Object h = it.next();
            try {
                found = new Object[] { h, h.getClass().getMethod(name, params) };
            } catch (NoSuchMethodException e) {
                // next handler
            }
        }
        cache.put(name, found);
        return found;
    }

    private boolean dispatchStart(Object context, String tag, AttributeList atts) {
        Object[] hm = findHandlerMethod(startMethods, "start" + metaName(context),
                                        new Class[] { String.class, AttributeList.class });
        try {
            if (hm != null) {
                return Boolean.TRUE.equals(((Method) hm[1]).invoke(hm[0], new Object[] { tag, atts }));
            }
            return foundationReader.startGeneric(tag, atts, context);
        } catch (InvocationTargetException e) {
            LogManager.log.warn("[XMIReader] cannot read " + tag, e.getTargetException());
        } catch (Exception e) {
            LogManager.log.warn("[XMIReader] cannot read " + tag, e);
        }
        return false;
    }

    private void dispatchEnd(Object context, String tag) {
        if (!(context instanceof RefObject)) return;
        Object[] hm = findHandlerMethod(endMethods, "end" + metaName(context),
                                        new Class[] { String.class });
        try {
            if (hm != null) {
                ((Method) hm[1]).invoke(hm[0], new Object[] { tag });
            } else if (!foundationReader.endGeneric(tag, context)) {
                ignoreEvent(tag, context);
            }
        } catch (InvocationTargetException e) {
            LogManager.log.warn("[XMIReader] cannot link " + tag, e.getTargetException());
        } catch (Exception e) {
            LogManager.log.warn("[XMIReader] cannot link " + tag, e);
        }
    }

    /** Links the references to elements that were defined after them. */
    private void resolveDeferred() {
        Iterator it = deferred.iterator();
        while (it.hasNext()) {
            Object[] d = (Object[]) it.next();
            UnresolvedReference ref = (UnresolvedReference) d[3];
            Object target = null;
            if (ref.idRef != null) target = identities.get("id:" + ref.idRef);
            if ((target == null || target instanceof XmiElementFactory) && ref.uuidRef != null) {
                target = identities.get("uuid:" + ref.uuidRef);
            }
            if (target == null || target instanceof XmiElementFactory) {
                LogManager.log.warn("[XMIReader] unresolved reference " + ref.idRef + "/" + ref.uuidRef);
                continue;
            }
            push(d[0], null);
            push(d[1], (String) d[2]);
            lastPopped = target;
            dispatchEnd(d[0], (String) d[2]);
            lastPopped = null;
            pop();
            pop();
        }
        deferred.clear();
    }

    ////////////////////////////////////////////////////////////////
    // what the handlers call

    /** Skips the tag and everything in it. */
    public boolean startIgnored(String tag, AttributeList atts) {
        push(skipState, tag);
        return true;
    }

    /** A tag the handlers do not know was ended; it is only logged. */
    public void ignoreEvent(String tag, Object element) {
        LogManager.log.debug("[XMIReader] ignored " + tag + " in " + element);
    }

    public boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value);
    }

    /** The element (or waiting handler) registered under xmi.id or xmi.uuid. */
    public Object findElementByIdAttributes(AttributeList atts) {
        Object o = null;
        String id = atts.getValue("xmi.id");
        if (id != null) o = identities.get("id:" + id);
        String uuid = atts.getValue("xmi.uuid");
        if (o == null && uuid != null) o = identities.get("uuid:" + uuid);
        return o;
    }

    /** The element (or waiting handler) an xmi.idref or xmi.uuidref names. */
    public Object findElementByReference(AttributeList atts) {
        Object o = null;
        String id = atts.getValue("xmi.idref");
        if (id != null) o = identities.get("id:" + id);
        String uuid = atts.getValue("xmi.uuidref");
        if ((o == null || o instanceof XmiElementFactory) && uuid != null) {
            Object u = identities.get("uuid:" + uuid);
            if (u != null) o = u;
        }
        return o;
    }

    /**
     * Registers what a reference names: an element, or, while the element is not read yet, the
     * handler that will make it.
     */
    public void registerReference(AttributeList atts, Object o) {
        String id = atts.getValue("xmi.idref");
        String uuid = atts.getValue("xmi.uuidref");
        if (id != null && !(identities.get("id:" + id) instanceof RefObject)) identities.put("id:" + id, o);
        if (uuid != null && !(identities.get("uuid:" + uuid) instanceof RefObject)) identities.put("uuid:" + uuid, o);
    }

    /** Registers the element under its xmi.id and xmi.uuid. */
    public void registerIdentity(AttributeList atts, Object o) {
        String id = atts.getValue("xmi.id");
        String uuid = atts.getValue("xmi.uuid");
        if (id != null) identities.put("id:" + id, o);
        if (uuid != null) identities.put("uuid:" + uuid, o);
        if (o instanceof Model && model == null) model = (Model) o;
    }

    /** Gives the element the uuid of the document. */
    public void assignUuid(Object element, String uuid) {
        if (!(element instanceof ModelElement) || uuid == null) return;
        ModelElementHelpers.getInstance().setUUID((ModelElement) element, uuid);
        elementsByUuid.put(uuid, element);
    }

    /** Gives an element without uuid in the document a new one. */
    public void assignNewUuid(Object element) {
        assignUuid(element, UUIDManager.SINGLETON.getNewUUID());
    }

    /** SAX 2 attributes seen as the SAX 1 attribute list the handlers read. */
    private static class AttributeListAdapter implements AttributeList {
        private Attributes atts;

        AttributeListAdapter(Attributes atts) {
            this.atts = atts;
        }

        public int getLength() { return atts.getLength(); }
        public String getName(int i) { return atts.getQName(i); }
        public String getType(int i) { return atts.getType(i); }
        public String getValue(int i) { return atts.getValue(i); }
        public String getType(String name) { return atts.getType(name); }
        public String getValue(String name) { return atts.getValue(name); }
    }
}
