// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.xml;

public class IgnoreFFFFInputStream extends java.io.FilterInputStream {
    public IgnoreFFFFInputStream(java.io.InputStream in) { super(in); }
}
