/*
 * Starts a drop mode on the current diagram editor in which related edges are shown along with the
 * dropped elements.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.MutableGraphModel;

public class AddRelatedEdgesAction extends ModelModifierAction {
    public AddRelatedEdgesAction(String name) {
        super(name);
    }
    
    public AddRelatedEdgesAction(String name, Object icon) {
        super(name, icon);
    }

    /**
     * Does nothing when there is no diagram editor or its graph model cannot be changed. The false
     * passed to Globals.mode is the same sticky flag that CmdCreateModelNode passes, so this mode
     * is not kept.
     */
    public void actionPerformed(ActionEvent ae) {
        Editor editor = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        if (editor == null) {
            return;
        }
        if (!(editor.getGraphModel() instanceof MutableGraphModel)) {
            return;
        }
        ModePlaceModelElement mpc = new ModelElementDropMode(this, ae.getSource());
        ((ModelElementDropMode) mpc).setAddRelatedEdges(true);
        Globals.mode(mpc, false);
    }
}
