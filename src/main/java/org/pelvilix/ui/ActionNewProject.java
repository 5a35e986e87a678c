package org.pelvilix.ui;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

/**
 * This is an Action class. This class has complete control over the
 * New menu-action.
 */
public class ActionNewProject
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionNewProject instance;
    private static ActionSaveProject saveAction;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionNewProject getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionNewProject();
        }
        return instance;
    }

    /**
     * Returns the instance of this action; see getInstance.
     */
    public static ActionNewProject get() {
        return getInstance();
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used.
     */
    private ActionNewProject() {
        super("New");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * This handles the menu action when the New menu option is
     * pressed. It checks whether the old project is saved and creates
     * a new project if so.  <p>
     */
    public void actionPerformed(ActionEvent ae) {
        // A new project is created only when this check returns true; otherwise nothing changes.
        if(Utils.checkProjectSaved()) {
            createNewProject();
        }
    }


    /**
     * Creates a new project; see createNewProject.
     */
    public static Project newProject() {
        return createNewProject();
    }

    /**
     * Returns the newly created project and sets the loaded project, as well
     * as bringing up UI.<p>
     *
     * @return Project - the new project created by this function. Returns null
     * if something goes wrong.
     */
    public static Project createNewProject() {
        // A current project must exist, because its sourcepath is read before the new project is
        // created.
        ProjectBrowser pb = ProjectBrowser.getInstance();

        // save sourcepath of current project
        String oldSourcepath =
                ArgoRegistry.getInstance().getProject().getSourcepath();

        // create the initial UML project
        Project p =
                ArgoRegistry.getInstance().getProjectOfType(
                "UML");

        // Null means no UML project could be created; the user is warned and null is returned.
        if (p != null) {
            // set the new Project as current Project
            ArgoRegistry.getInstance().setProject(p);
            // The new project is made current before its model is created and before it is shown;
            // the old sourcepath is carried over afterwards.
            p.createModel();
            pb.showProject(p);

            pb.setTitle(Localizer.get("Menu", "Untitled"));

            //set sourcepath
            p.setSourcepath(oldSourcepath);

            return p;
        }
        else {

            // show a dialog that tells about it
            JOptionPane.showMessageDialog(
                pb,
                Localizer.get("Menu", "NoNewProject") + "!",
                Localizer.get("Menu", "NewProjectFailed"),
                JOptionPane.WARNING_MESSAGE,
                null);

            return null;
        }

    }

}
