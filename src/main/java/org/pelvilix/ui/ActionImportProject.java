/*
 * Lets the user pick a zargo, argo or xmi file and merges its models into the currently open
 * project instead of replacing it. actionPerformed builds a file chooser that starts in the last
 * used directory and carries the project import panel as an accessory. It then sizes a progress
 * dialog from the chosen file and runs the merge in a SwingWorker while that dialog is shown. When
 * the worker finishes, it reports the import in the status bar, resets the cursor and hides the
 * dialog. The single shared action comes from the synchronized, lazily filled getInstance.
 */
package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.util.FileFilters;
import org.pelvilix.util.SuffixFilter;
import org.pelvilix.util.SwingWorker;
import org.tigris.gef.base.Globals;

/**
 * Imports a selected Argo project, zargo, xmi ....
 * This is like open project, however models are merged into current project.
 */
public class ActionImportProject extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionImportProject instance;


    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionImportProject getInstance() {
        if (instance == null) {
            instance = new ActionImportProject();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, not public.
     */
    private ActionImportProject() {
        super("ImportProject");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * Shows a JFileChooser, to load the project.
     */
    public void actionPerformed(ActionEvent ae) {

        //get current project and project browser
        ArgoRegistry r = ArgoRegistry.getInstance();
        final ProjectBrowser pb = ProjectBrowser.getInstance();
        // Captured as final so that the worker's construct method can merge into the project that
        // was current when the action fired.
        final Project oldProject = r.getProject();
        try {
            String lastDirectory = Globals.getLastDirectory();

            //show file-chooser
           JFileChooser chooser = null;
            // With no remembered directory, the chooser opens in its default location.
            if (lastDirectory != null) {
               chooser = new JFileChooser(lastDirectory);
            }
            else {
                chooser = new JFileChooser();
            }
            SuffixFilter filter = FileFilters.getFilter("zargo");
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setDialogTitle(Localizer.get("Menu", "ImportProject"));
            chooser.addChoosableFileFilter(filter);
            chooser.addChoosableFileFilter(FileFilters.getFilter("argo"));
            chooser.addChoosableFileFilter(FileFilters.getFilter("xmi"));
            //zargo as default
            chooser.setFileFilter(filter);
	    chooser.setAccessory(org.pelvilix.ui.ProjectImportPanel.getComponent());
	    // Widens the chooser's preferred width by 100 pixels to leave room for the accessory
	    // panel; for example, 500 becomes 600.
	    Dimension x = chooser.getPreferredSize();
	    x.width = x.width + 100;
	    chooser.setPreferredSize(x);
            int retval = chooser.showOpenDialog(pb);
            if (retval == JFileChooser.APPROVE_OPTION) {
                final File theFile = chooser.getSelectedFile();

                // A null selection ends the action before any dialog or worker is created.
                if (theFile == null) {
                    return;
                }

                //then startup a progress dialog
                final ProgressDialog dialog =
                    new ProgressDialog(Localizer.get("Menu", "ImportProject"));
                r.setProgressDialog(dialog);

                //calculate sum of bar entries
                int entries = 0;
                // Sets the progress bar's total. A .zargo file counts its zip entries, and the
                // file is closed again right away. Any other file uses a fixed 10. The dialog
                // later gets entries + 1, so a zip with 7 entries gives 8.
                if (theFile.getName().endsWith(".zargo")) {
                    ZipFile zip =
                        new ZipFile(theFile);
                    entries = zip.size();
                    zip.close();
                } else {
                    entries = 10;
                }

                // set the current directory == the selected project
                Globals.setLastDirectory(theFile.getParent());
                // The parent directory is remembered first, so the next chooser opens there even
                // if the merge fails.
                final URL finalUrl = theFile.toURL();



                final SwingWorker worker = new SwingWorker() {
                    private Project currentProject;

                    public Object construct() {
                        //this one merges the project file into the current project
                        LogManager.log.debug("current project = "+oldProject);

                        // The merged result is the old project itself, and construct returns that
                        // same object.
                        oldProject.mergeProject(finalUrl, false);

                        return oldProject;
                    }

                    public void finished() {
                        //show status info
                        pb.showStatus("Imported " + finalUrl.toString());

                        //set pointer back to default
                        pb.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        dialog.hideProgressDialog();
                    }

                };

                // The worker is started before showProgressDialog is called, so the merge is
                // already running when the dialog appears.
                if (finalUrl != null) {
                    // start the loading thread
                    worker.start();
                    dialog.showProgressDialog(
                        Localizer.get("Menu", "ImportFrom")
                            + theFile.toString(),
                        pb,
                        entries + 1);
                }

            }
        } catch (java.io.IOException exc) {
            // A file that cannot be opened as a zip ends up here. The error is only logged; no
            // worker starts, and the progress dialog already registered with the registry is never
            // shown.
            LogManager.log.warn(
                "got an IOException in ActionImportProject",exc);
        }
    }

}
