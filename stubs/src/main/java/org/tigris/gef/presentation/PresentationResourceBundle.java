// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.util.ListResourceBundle;

/** Texts of the figs, registered with the localizer under "PresentationGef". */
public class PresentationResourceBundle extends ListResourceBundle {
    private static final Object[][] CONTENTS = {
        { "Fig", "Figure" },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
