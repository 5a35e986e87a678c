package org.pelvilix.xml.svg;

import org.pelvilix.xml.pgml.PgmlReader;

/**
 * Reads a diagram kept as SVG. The SVG carries the diagram in the same attributes as PGML: the
 * svg element holds the diagram's class, namespace and name, each g element a node figure and
 * each path element an edge figure with the uuid of its model element in "href".
 */
public class SvgReader extends PgmlReader {

    public static final SvgReader SINGLETON = new SvgReader();

    protected SvgReader() {
    }

    protected String elementName(String qName) {
        if ("svg".equals(qName)) return "pgml";
        if ("g".equals(qName)) return "group";
        return qName;
    }
}
