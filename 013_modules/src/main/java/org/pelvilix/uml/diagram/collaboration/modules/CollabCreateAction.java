/*
 * Menu action that forwards its action event to one ActionCollaborationDiagram made in the
 * constructor, so all diagram creation happens there and the empty performAction does nothing. It
 * also supplies a fixed display name, an icon resource path and a help context keyed by its own
 * class.
 */
package org.pelvilix.uml.diagram.collaboration.modules;

import java.awt.event.ActionEvent;

import org.pelvilix.uml.diagram.collaboration.ui.ActionCollaborationDiagram;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class CollabCreateAction extends CallableSystemAction {

	ActionCollaborationDiagram diagramAction;

	public CollabCreateAction() {
		diagramAction = new ActionCollaborationDiagram();
	}

	public String getName() {
		return "Collaboration Diagram";
	}

	protected String iconResource() {
		return "/org/pelvilix/Images/CollaborationDiagram.gif";
	}

	/**
	 * Does nothing; the diagram is created in actionPerformed.
	 */
	public void performAction() {
    }

	public void actionPerformed(ActionEvent ae) {
		diagramAction.actionPerformed(ae);
	}

	public HelpCtx getHelpCtx() {
		// The class object is loaded by name on first call and cached in the static field, so
		// later calls skip Class.forName.
		return new HelpCtx(collabCreateActionClass != null ? collabCreateActionClass : (collabCreateActionClass = loadClass("org.pelvilix.uml.diagram.collaboration.modules.CollabCreateAction")));
	}


    static Class loadClass (String className) {
	try {
	    return Class.forName (className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError (e.getMessage ());
	}
    }


 private static Class collabCreateActionClass;
}
