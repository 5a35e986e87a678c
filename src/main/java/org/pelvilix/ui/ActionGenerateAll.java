package org.pelvilix.ui;

import com.belvidex.poseidon.generator.ui.CodeGenerationDialog;

import java.awt.event.ActionEvent;

/**
 * This action launches the dialog to choose the elements
 * to generate the code for
 */
public class ActionGenerateAll
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionGenerateAll instance;


    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionGenerateAll getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionGenerateAll();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, not public.
     */
    private ActionGenerateAll() {
        // Unlike most actions here, this one passes two keys to the base constructor.
        super("Generation", "GenerateClassesOfModel");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * Starts the code generation dialog
     */
    public void actionPerformed(ActionEvent ae) {
        //just pop up code generation dialog
        CodeGenerationDialog.popUp();
    }

}
