package org.pelvilix.ui;

import com.belvidex.poseidon.PoseidonCoreStarter;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

/**
 * This action implements the usecase 'exit application'.
 */
public class ActionExit
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionExit instance;


    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionExit getInstance() {
        if (instance == null) {
            instance = new ActionExit();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, not public.
     */
    private ActionExit() {
        super("Exit");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * if the project has unsaved changes, a save-dialog appears; then
     * the browser state and the configuration are saved and the
     * application exits.
     */
    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        ProjectBrowser pb = ProjectBrowser.getInstance();
        // Stays null unless a save is started. Below, null means exit at once; otherwise exit
        // waits for that save to finish.
        ActionSaveProject currentSaveAction = null;

        // The user is asked only when a project is open and has unsaved changes; otherwise exit
        // proceeds directly.
        if (p != null && p.needsSave()) {
            String label =
                (Localizer.get("Menu", "SaveChanges")) + p.getName() + "?";
            int result =
                JOptionPane.showConfirmDialog(
                    pb,
                    label,
                    label,
                    JOptionPane.YES_NO_CANCEL_OPTION);
            //by default, do nothing if user picks Cancel or [x]
            if (result == JOptionPane.CANCEL_OPTION
                || result == JOptionPane.DEFAULT_OPTION) {
                // Cancel, or closing the dialog (CLOSED_OPTION, which equals DEFAULT_OPTION at
                // -1), aborts the exit. No falls through and exits without saving.
                return;
            } else if (result == JOptionPane.YES_OPTION) {
                boolean successful = false;

                //try to save
                if (ActionSaveProject.get().shouldBeEnabled()
                    && !p.getName().equals(Project.UNTITLED_FILE)) {
                    // Plain save is tried only for a project that already has a real name; an
                    // untitled project goes straight to save-as.
                    successful = (currentSaveAction=ActionSaveProject.get()).trySave(true);
                }
                //try save as...
                if (!successful) {
                    // Save-as is also the fallback when plain save fails.
                    successful = (currentSaveAction=ActionSaveProjectAs.get()).trySave(false);
                }

                //something bad has happened, avoid exit
                if (!successful) {
                    // If neither save succeeded, the application keeps running so that the changes
                    // are not lost.
                    return;
                }
            }
        }

        //CE: delete the list of installed modules
        if (PoseidonCoreStarter.isCE()) {
            // Runs before either exit path, so the installed-modules list is deleted whether or
            // not a save happened.
            File f =
                new File(Utils.getConfigDir(), "installedModules.xml");
            if (f.exists()) {
                f.delete();
            }
        }


        //otherwise perform like usual
        if (currentSaveAction==null){
            //save all browser-specific stuff
            saveBrowserState(p, pb);

            //save config file
            Configuration.save();

            //do exit
            System.exit(0);
		}

		//in this case a save action was performed and has to be ready before
		//application can be shut down ...
		saveBrowserState(p, pb);
		final ActionSaveProject saveAction = currentSaveAction;
		// The save may still be running after trySave returns. This thread polls isReady() once a
		// second and exits only once the save is done, so the caller is not blocked.
		Runnable r =
                new Runnable() {
            public void run() {
            	try {
					//here we wait for "save" action to be ready
					while (!saveAction.isReady()){
						// An interruption ends the wait early; the configuration is still saved
						// and the application still exits.
						Thread.currentThread().sleep(1000);
					}
				} catch (Exception ex){
					LogManager.log.error("[ActionExit]",ex);
				}
					
				//save config file
				Configuration.save();
				
				 //do exit
				System.exit(0);

            }
        };

        //now run the thread
        Thread t = new Thread(r);
        t.start();

    }


    /**
     * Saves the current state of the application
     * on exit:
     * - location, size
     * - filelist (recent opened files)
     */
    protected void saveBrowserState(Project currentProject, ProjectBrowser projBrowser) {

        //save location
        projBrowser.saveLocation();

        //save size
        projBrowser.saveSize();

        //save files-list
        projBrowser.saveOpenedFilesList();

        //save splitter location
        projBrowser.saveSplitterLocation();

        //save perspectives (e.g expanded tree)
        projBrowser.savePerspectives();

    }
}
