package org.pelvilix.xml.pgml;

import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Point;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.pelvilix.ui.ArgoPresentationController;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.ocl.OCLEvaluator;
import org.tigris.gef.presentation.Fig;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a diagram written with PGML.tee. The diagram is made from its class (no-argument
 * constructor) and put into the namespace its uuid names; then the model elements of the node
 * figures are added to the diagram's presentation controller and the new figures get their
 * bounds back, after that the edges are added. The model elements are found by uuid in the owner
 * registry (the uuid index of the model read before). Other attributes of a figure go to its
 * setter of that name, which takes the text, a number, a boolean, a colour or points (dynObjects
 * to setDynObjects, points to setPoints), unless the figure has that value already. A drawing
 * figure (fig) is made from its class (no-argument constructor) and put on the diagram in its
 * place among the nodes.
 */
public class PgmlReader extends DefaultHandler {

    public static final PgmlReader SINGLETON = new PgmlReader();

    protected Map ownerRegistry = new HashMap();
    protected String systemId = null;
    protected Diagram diagram = null;
    /** Node figures read: {owner, int[] bounds}; a drawing figure stands for its owner. */
    protected Vector nodes = new Vector();
    /** Edge owners read. */
    protected Vector edges = new Vector();
    /** The other attributes of the figures read, by owner. */
    protected Map properties = new HashMap();

    protected PgmlReader() {
    }

    /** Forgets what the last read left behind. */
    public synchronized void reset() {
        diagram = null;
        nodes.clear();
        edges.clear();
        properties.clear();
    }

    /** Gets ready for the next diagram of a series. */
    public synchronized void prepare() {
        reset();
    }

    /** Lets go of the owner registry once a series of diagrams has been read. */
    public synchronized void release() {
        reset();
        ownerRegistry = new HashMap();
    }

    /** The model elements by uuid. */
    public void setOwnerRegistry(Map registry) {
        ownerRegistry = (registry == null) ? new HashMap() : registry;
    }

    /** The resource of the DTD the documents name. */
    public void setSystemId(String id) {
        systemId = id;
    }

    public Diagram readDiagram(URL url) {
        try {
            return readDiagram(url.openStream(), true);
        } catch (IOException e) {
            LogManager.log.error("[PgmlReader] cannot read " + url, e);
            return null;
        }
    }

    /** Reads one diagram; the stream is closed only when closeStream is set. */
    public synchronized Diagram readDiagram(InputStream is, boolean closeStream) {
        reset();
        InputStream in = closeStream ? is : new FilterInputStream(is) {
            public void close() {
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(false);
            SAXParser parser = factory.newSAXParser();
            parser.parse(new InputSource(in), this);
        } catch (Exception e) {
            LogManager.log.error("[PgmlReader] cannot read the diagram", e);
            return null;
        } finally {
            if (closeStream) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        if (diagram != null) buildFigures();
        Diagram result = diagram;
        reset();
        return result;
    }

    /** The DTD comes from the resource set with setSystemId, else it is left out. */
    public InputSource resolveEntity(String publicId, String sysId) {
        if (systemId != null) {
            InputStream dtd = PgmlReader.class.getResourceAsStream(systemId);
            if (dtd != null) return new InputSource(dtd);
        }
        return new InputSource(new StringReader(""));
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        String element = elementName(qName);
        if ("pgml".equals(element)) {
            startDiagram(atts.getValue("description"), atts.getValue("name"));
        } else if ("group".equals(element)) {
            Object owner = ownerFor(atts.getValue("href"));
            if (owner != null) nodes.add(new Object[] { owner, bounds(atts.getValue("description")) });
            keepProperties(owner, atts);
        } else if ("path".equals(element)) {
            Object owner = ownerFor(atts.getValue("href"));
            if (owner != null) edges.add(owner);
            keepProperties(owner, atts);
        } else if ("fig".equals(element)) {
            Object fig = newFig(atts.getValue("description"));
            if (fig != null) nodes.add(new Object[] { fig, bounds(atts.getValue("description")) });
            keepProperties(fig, atts);
        }
    }

    /** The drawing figure of the class the description names, made without arguments. */
    protected Object newFig(String description) {
        try {
            return Class.forName(description.substring(0, description.indexOf('[')).trim()).newInstance();
        } catch (Exception e) {
            LogManager.log.warn("[PgmlReader] cannot draw " + description, e);
            return null;
        }
    }

    private void keepProperties(Object owner, Attributes atts) {
        Map props = new LinkedHashMap();
        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getQName(i);
            if (!"description".equals(name) && !"href".equals(name) && !"name".equals(name)) {
                props.put(name, atts.getValue(i));
            }
        }
        if (owner != null && !props.isEmpty()) properties.put(owner, props);
    }

    /** Hands the figure the other attributes read for its owner ("position" to setPosition). */
    protected void setProperties(Object fig, Object owner) {
        Map props = (Map) properties.get(owner);
        if (fig == null || props == null) return;
        Iterator it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            String text = (String) e.getValue();
            Object value = "points".equals(name) ? points(text) : text;
            Method setter = findMethod(fig.getClass(), setterName, value);
            if (setter == null) {
                value = text.matches("-?\\d+") ? Integer.valueOf(text)
                    : text.matches("true|false") ? Boolean.valueOf(text) : color(text);
                setter = findMethod(fig.getClass(), setterName, value);
            }
            try {
                // a value the figure has already is left, so its parts keep their own
                if (setter != null && !new OCLEvaluator().eval(Collections.singletonMap("self", fig), "self." + name)
                                       .equals(Collections.singletonList(value))) {
                    setter.invoke(fig, new Object[] { value });
                }
            } catch (Exception ex) {
                LogManager.log.warn("[PgmlReader] cannot set " + name + " of " + fig, ex);
            }
        }
    }

    /** The element name as PGML names it; subclasses map other vocabularies. */
    protected String elementName(String qName) {
        return qName;
    }

    protected Object ownerFor(String uuid) {
        if (uuid == null || uuid.length() == 0) return null;
        return ownerRegistry.get(uuid);
    }

    /** Makes the diagram from "class|namespace uuid" and gives it its name. */
    protected void startDiagram(String description, String name) {
        if (description == null) return;
        String className = description;
        String nsUuid = null;
        int bar = description.indexOf('|');
        if (bar >= 0) {
            className = description.substring(0, bar);
            nsUuid = description.substring(bar + 1);
        }
        try {
            diagram = (Diagram) Class.forName(className.trim()).newInstance();
            Object ns = ownerFor(nsUuid);
            if (ns != null) {
                Method setNamespace = findMethod(diagram.getClass(), "setNamespace", ns);
                if (setNamespace != null) setNamespace.invoke(diagram, new Object[] { ns });
            }
            if (name != null) diagram.setName(name);
        } catch (Exception e) {
            LogManager.log.error("[PgmlReader] cannot make the diagram " + className, e);
            diagram = null;
        }
    }

    private static Method findMethod(Class c, String name, Object arg) {
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] params = methods[i].getParameterTypes();
            if (methods[i].getName().equals(name) && params.length == 1
                && (params[0].isInstance(arg) || params[0] == int.class && arg instanceof Integer
                    || params[0] == boolean.class && arg instanceof Boolean)) {
                return methods[i];
            }
        }
        return null;
    }

    /** "class[x, y, w, h]" gives {x, y, w, h}; null without bounds. */
    protected static int[] bounds(String description) {
        if (description == null) return null;
        int open = description.indexOf('[');
        int close = description.indexOf(']', open + 1);
        if (open < 0 || close < 0) return null;
        StringTokenizer st = new StringTokenizer(description.substring(open + 1, close), ", ");
        if (st.countTokens() != 4) return null;
        int[] b = new int[4];
        try {
            for (int i = 0; i < 4; i++) b[i] = Integer.parseInt(st.nextToken().trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return b;
    }

    /** The points "java.awt.Point[x=1,y=2],..." as the template writes them. */
    protected static Point[] points(String s) {
        Vector ps = new Vector();
        Matcher m = Pattern.compile("x=(-?\\d+),y=(-?\\d+)").matcher(s);
        while (m.find()) ps.add(new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
        return (Point[]) ps.toArray(new Point[ps.size()]);
    }

    /** The colour "java.awt.Color[r=1,g=2,b=3]" as the template writes it; null for other texts. */
    protected static Color color(String s) {
        Matcher m = Pattern.compile("\\[r=(\\d+),g=(\\d+),b=(\\d+)\\]").matcher(s);
        return m.find() ? new Color(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    /** The figure that shows the owner: the controller's, else the one on the layer. */
    protected Object figFor(ArgoPresentationController controller, Object owner) {
        Object fig = controller.presentationFor(owner);
        if (fig == null && diagram.getLayer() != null) {
            Iterator it = diagram.getLayer().getContents().iterator();
            while (it.hasNext() && fig == null) {
                Object f = it.next();
                if (f instanceof Fig && ((Fig) f).getOwner() == owner) fig = f;
            }
        }
        return fig;
    }

    /** Adds the nodes and drawing figures (then sets their bounds) and the edges to the diagram. */
    protected void buildFigures() {
        Object c = diagram.getGraphController();
        if (!(c instanceof ArgoPresentationController)) {
            LogManager.log.warn("[PgmlReader] the diagram has no presentation controller");
            return;
        }
        ArgoPresentationController controller = (ArgoPresentationController) c;
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            Object[] node = (Object[]) it.next();
            try {
                Object fig = node[0];
                if (fig instanceof Fig) {
                    diagram.add((Fig) fig);
                } else {
                    controller.addNode(node[0]);
                    fig = figFor(controller, node[0]);
                    // the layer draws the new node without binding it; the edges find their ends
                    // through the controller
                    if (fig != null && controller.presentationFor(node[0]) == null) {
                        controller.addPresentation(fig, node[0]);
                    }
                }
                int[] b = (int[]) node[1];
                if (fig instanceof Fig && b != null) {
                    ((Fig) fig).setBounds(b[0], b[1], b[2], b[3]);
                }
                setProperties(fig, node[0]);
            } catch (RuntimeException e) {
                LogManager.log.warn("[PgmlReader] cannot show " + node[0], e);
            }
        }
        it = edges.iterator();
        while (it.hasNext()) {
            Object edge = it.next();
            try {
                controller.addEdge(edge);
                setProperties(figFor(controller, edge), edge);
            } catch (RuntimeException e) {
                LogManager.log.warn("[PgmlReader] cannot show " + edge, e);
            }
        }
    }
}
