package org.pelvilix.ui;

import com.belvidex.poseidon.ui.CommandAction;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.tigris.gef.base.Editor;

/**
 * This applies the Command-pattern to the cut
 * operation in the Edit menu.
 */
public class ActionCut
    extends CommandAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionCut instance;
	
    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionCut getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionCut();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used
     */
    private ActionCut() {
        super("Cut");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * overrides method in command action. Returns
     * if this action should be enabled according to
     * some properties.
     */
    public boolean shouldBeEnabled() {
        boolean enabled = false;

        //get current-editor of current-diagram
        Editor ed = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        // Without a diagram editor there is no selection to cut.
        if (ed != null) {
            // Same rule as copy: the selection must not be empty and the wrapped command must
            // agree to run.
            enabled = (
                      (ed.getSelectionManager().selections().size() > 0)
                    && (command.shouldBeEnabled()));
        }

        return enabled;
    }

    /**
     * Action-method
     */
    public void actionPerformed(ActionEvent ae) {
        //show dialog to confirm operation
        if (confirmRemoval()) {
            //hand over the event to the command object
            command.doIt();
            // Runs only after confirmation; if the user declines, neither the command nor the base
            // handler runs.
            super.actionPerformed(ae);
        }
    }

	 /**
	 * This checks, wether the figures can be really removed.
	 */
	 public boolean confirmRemoval(){
		
		 //note that the elements are not removed from the model
		 String removeFromDiagram =
			 Localizer.get("UMLMenu", "ElementsNotRemovedFromModel");

		 //this is the whole message
		 String message =
				 Localizer.get("Menu", "SureRemoveFigs") +
				 "?\n" +
				 removeFromDiagram;

		 //simple JOptionPane to check
		 int response =
				 JOptionPane.showConfirmDialog(
						 ProjectBrowser.getInstance(),message,
						 Localizer.get("Menu", "AskSure"),
							 JOptionPane.YES_NO_OPTION);

		 // Only an explicit Yes counts. No, or closing the dialog (CLOSED_OPTION), cancels the
		 // cut.
		 return response == JOptionPane.YES_OPTION;

	 }

}
