/*
 * Gathers the classes and interfaces among the figures selected in the current diagram editor and
 * passes them to the code generation dialog. actionPerformed keeps only elements with a non-empty
 * name and skips unnamed ones. shouldBeEnabled uses a stricter rule: it allows the action only
 * when at least one class or interface is selected and none of them is unnamed. Both methods read
 * the selection again from the editor on each call.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;
import com.belvidex.poseidon.ui.UserInterfaceManager;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlClass;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 * This action collects the named classes and interfaces selected in the
 * current diagram and pops up the codegeneration dialog.
 *
 */
public class ActionGenerateOne extends ArgoAction {

    ////////////////////////////////////////////////////////////////
    // constructors

    /**
     * The constructor.
     */
    public ActionGenerateOne() {
        super("GenerateSelectedClasses");
    }

    ////////////////////////////////////////////////////////////////
    // main methods

    /**
     * Pop up the code generation dialog.
     *
     * @param ae The ActionEvent.
     */
    public void actionPerformed(ActionEvent ae) {
        SelectionManager currentSM = UserInterfaceManager.getInstance().
            getCurrentDiagramEditor().getSelectionManager();
        Enumeration eKom = currentSM.getFigs().elements();
        Object owner = null;
        Vector<ModelElement> classesAndInterfaces = new Vector();
        while (eKom.hasMoreElements()) {
            // A fig's owner is its model element, and owners of any other kind are passed over.
            owner = ((Fig) eKom.nextElement()).getOwner();
            if ((owner instanceof UmlClass)
                || (owner instanceof Interface)) {
                String name = ((Classifier) owner).getName();
                if ((name != null) && (name.length() != 0)) {
                  classesAndInterfaces.addElement((ModelElement) owner);
                }
            }
        }
        // The vector can be empty if no named class or interface is selected, and it is passed on
        // as it is.
        CodeGenerationDialog.popUp(classesAndInterfaces);
    }

    /*
     * Check whether the action is enabled or not.
     *
     * @return boolean
     */
    public boolean shouldBeEnabled() {
        // no diagram shown, as while a project is replaced
        if (!super.shouldBeEnabled()
            || UserInterfaceManager.getInstance().getCurrentDiagramEditor() == null) {
            // This early return means the editor lookup below always has an editor to work with.
            return false;
        }
        SelectionManager currentSM = UserInterfaceManager.getInstance().
            getCurrentDiagramEditor().getSelectionManager();
        Enumeration eKom = currentSM.getFigs().elements();
        String name = null;
        Object element = null;
        boolean foundOne = false;
        while (eKom.hasMoreElements()) {
            element = ((Fig) eKom.nextElement()).getOwner();
            if ((element instanceof UmlClass)
                || (element instanceof Interface)) {
                name = ((Classifier) element).getName();
                if ((name == null) || (name.length() == 0)) {
                    // A single unnamed class or interface disables the action even when named ones
                    // are also selected; for example, a named class with an unnamed interface
                    // gives false.
                    return false;
                }
                foundOne = true;
            }
        }
        return foundOne;
    }
}
