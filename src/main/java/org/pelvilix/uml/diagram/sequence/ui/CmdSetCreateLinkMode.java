package org.pelvilix.uml.diagram.sequence.ui;

import org.pelvilix.uml.ui.CmdSetModelModifyingMode;

/** Sets the mode for creating links in a sequence diagram.
 */
public class CmdSetCreateLinkMode extends CmdSetModelModifyingMode {

    static Class modeCreateLinkClass;
    static Class linkClass;




    public CmdSetCreateLinkMode(Class actionClass, String s) {
        // Both classes are loaded by name only on first use and kept in the static fields, so
        // later constructions reuse them.
        super(modeCreateLinkClass == null ?
                (modeCreateLinkClass =
                    loadClass("org.pelvilix.uml.diagram.sequence.ui.ModeCreateLink"))
                    : modeCreateLinkClass, "edgeClass",
                linkClass == null ?
                (linkClass =
                    loadClass("org.omg.uml.behavioralelements.commonbehavior.Link"))
                    : linkClass,
                s);
        _modeArgs.put("action", actionClass);
    }

    /**
     * Turns a missing class into an unchecked error, so callers need not handle a checked
     * exception.
     */
    static Class loadClass(String name) {
        try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
