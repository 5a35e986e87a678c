/*
 * Loads the bundled example project when triggered, after first giving the user a chance to keep
 * unsaved work. The action shows a wait cursor and a progress dialog, registers the dialog with
 * the registry, and hands loading to a worker. The worker's finished step installs and shows the
 * new project, then resets the cursor and hides the dialog.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.net.URL;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.util.SwingWorker;

public class ActionStartExample extends ArgoAction
{

    private static ActionStartExample exampleAction = null;

    public static synchronized ActionStartExample getExampleAction()
    {
        if(exampleAction == null)
            exampleAction = new ActionStartExample();
        return exampleAction;
    }

    private ActionStartExample()
    {
        super("Menu", "OpenDefaultExample");
    }

    public boolean shouldBeEnabled()
    {
        return true;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // Returns here, before the cursor or dialog are touched, when the unsaved-work check
        // fails.
        if(!Utils.checkProjectSaved())
            return;
        final ProjectBrowser instance = ProjectBrowser.getInstance();
        instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final ProgressDialog dialog = new ProgressDialog(Localizer.get("Menu", "LoadProject"));
        LogManager.log.debug("[ActionStartExample] get example resource");
        // Resolved from the classpath; it is null when the archive is not packaged, which the
        // branch at the end handles.
        final URL resource = getClass().getResource("/Softsale/Softsale.zargo");
        int i;
        try
        {
            // Parses to 23, so fileCount is 23 and the progress dialog is given 24.
            i = Integer.parseInt("23");
        }
        catch(NumberFormatException numberformatexception)
        {
            i = 0;
        }
        final int fileCount = i;
        ArgoRegistry.getInstance().setProgressDialog(dialog);
        LogManager.log.debug((new StringBuffer()).append("[ActionStartExample] example resource = ").append(resource).toString());
        final SwingWorker worker = new SwingWorker() {

            public Object construct()
            {
                LogManager.log.debug((new StringBuffer()).append("old project = ").append(ArgoRegistry.getInstance().getProject()).toString());
                // Loads through the currently registered project's loadProject, so a project is
                // expected to be registered already.
                project = ArgoRegistry.getInstance().getProject().loadProject(resource);
                LogManager.log.debug((new StringBuffer()).append("new Project = ").append(project).toString());
                return project;
            }

            public void finished()
            {
                // A null result leaves the current project and status in place; the cursor and
                // dialog are reset either way.
                if(project != null)
                {
                    ArgoRegistry.getInstance().setProject(project);
                    instance.showProject(project);
                    instance.showStatus((new StringBuffer()).append("Read ").append(resource.toString()).toString());
                }
                instance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                dialog.hideProgressDialog();
            }

            private Project project;
        };
        // Without the resource nothing is loaded, but the cursor and dialog are still reset so the
        // window does not stay in its busy state.
        if(resource != null)
        {
            worker.start();
            dialog.showProgressDialog(Localizer.get("Menu", "LoadExample"), instance, fileCount + 1);
        }
        else
        {
            instance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            dialog.hideProgressDialog();
        }
    }

}
