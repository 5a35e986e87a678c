package org.pelvilix.uml.diagram.sequence.ui;

import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.pelvilix.uml.ui.CmdSetModelModifyingMode;

/** Sets the mode for creating links in a sequence diagram.
 */
public class CmdSetCreateLinkMode extends CmdSetModelModifyingMode {

    public CmdSetCreateLinkMode(Class actionClass, String s) {
        super(ModeCreateLink.class, "edgeClass", Link.class, s);
        _modeArgs.put("action", actionClass);
    }

}
