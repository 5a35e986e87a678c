// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.util.ListResourceBundle;

/** Texts of the editor, registered with the localizers under "BaseGef". */
public class BaseResourceBundle extends ListResourceBundle {
    private static final Object[][] CONTENTS = {
        { "MoveObjects", "Move objects" },
        { "ResizeObject", "Resize object" },
        { "Select", "Select" },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
