package org.pelvilix.uml.ui;

import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;

import java.awt.event.ActionEvent;

import org.pelvilix.ui.ArgoAction;

/**
 * This action pops up the codegeneration dialog.
 *
 */
public class ActionGenerateAll extends ArgoAction {

    ////////////////////////////////////////////////////////////////
    // static variables

    /**
     * The instance.
     */
    private static ActionGenerateAll instance;

    ////////////////////////////////////////////////////////////////
    // static methods

    /**
     * Get the instance.
     * @return The instance.
     */
    public static synchronized ActionGenerateAll get() {
        // Created lazily; the synchronized getter makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new ActionGenerateAll();
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////
    // constructors

    /**
     * The constructor.
     */
    private ActionGenerateAll() {
        // Unlike ActionGenerateOne, this action defines no enabling condition of its own.
        super("Generation", "GenerateClassesOfModel");
    }

    ////////////////////////////////////////////////////////////////
    // main methods

    /**
     * Pop up the code generation dialog.
     *
     * @param ae The ActionEvent.
     */
    public void actionPerformed(ActionEvent ae) {
        // Opens the dialog without looking at the current selection or diagram.
        CodeGenerationDialog.popUp();
    }
}
