// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.util.Hashtable;

import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphModel;

/**
 * Places a new node: sets the current editor to a ModePlace that makes the node through this
 * command (argument "className": the class of the node).
 */
public class CmdCreateNode extends Cmd implements GraphFactory {

    /** The node class used when no "className" argument is given (none). */
    public static final Class DEFAULT_NODE_CLASS = null;

    public CmdCreateNode(Hashtable args, String resource, String name) {
        super(args, resource, name);
    }

    public CmdCreateNode(Class nodeClass, String name) {
        super(name);
        setArg("className", nodeClass);
    }

    public void doIt() {
        Globals.mode(new ModePlace(this), getArg("shouldBeSticky") == Boolean.TRUE);
    }

    public GraphModel makeGraphModel() { return null; }

    /** A new instance of the "className" class. */
    public Object makeNode() {
        Object c = getArg("className", DEFAULT_NODE_CLASS);
        if (!(c instanceof Class)) return null;
        try {
            return ((Class) c).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public Object makeEdge() { return null; }
}
