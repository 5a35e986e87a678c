/*
 * Lets the user choose where to save the current project, then writes it through the inherited
 * save. The dialog starts in the configured startup directory or the last one used, and it
 * suggests the project's current file or a new name ending in Project.FILE_EXT. When the user
 * cancels the dialog or declines to replace a file, canceled is set, so callers can tell this from
 * a failed write even though both return false. ActionSaveProject.actionPerformed calls this with
 * overwrite false when the project has no file yet.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.util.FileFilters;
import org.pelvilix.util.SuffixFilter;
import org.tigris.gef.base.Globals;

/**
 * Saves the current project into a file the user chooses.
 */
public class ActionSaveProjectAs extends ActionSaveProject {

    /**
     * Separate from the parent's instance, because static fields are not inherited.
     */
    private static ActionSaveProjectAs instance;

    public static synchronized ActionSaveProjectAs get() {
        if (instance == null) {
            instance = new ActionSaveProjectAs();
        }
        return instance;
    }

    private ActionSaveProjectAs() {
        super("SaveProjectAs");
    }

    /**
     * Always asks for a file, even when the project already has one.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        trySave(false);
    }

    /** Save As is always possible while there is a project. */
    public boolean shouldBeEnabled() {
        return ArgoRegistry.getInstance().getProject() != null;
    }

    /**
     * Asks for the file and saves the project into it.
     *
     * @param overwrite whether an existing file may be replaced without asking
     */
    public boolean trySave(boolean overwrite) {
        // Reset first so that isCanceled reports only on this call.
        canceled = false;
        Project p = ArgoRegistry.getInstance().getProject();
        if (p == null) return false;
        ProjectBrowser pb = ProjectBrowser.getInstance();

        String pathName = Configuration.getString(ConfigurationKeys.KEY_STARTUP_DIR);
        // An empty or missing startup directory falls back to the last directory; when both are
        // missing, the chooser uses its default directory.
        if (pathName == null || "".equals(pathName)) pathName = Globals.getLastDirectory();
        JFileChooser chooser = (pathName == null) ? new JFileChooser() : new JFileChooser(pathName);
        chooser.setName("SaveProjectAs");
        chooser.setDialogTitle(Localizer.get("Menu", "SaveProjectAs"));
        SuffixFilter filter = FileFilters.getFilter("zargo");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        // A project that already lives in a local file suggests that same file; any other project
        // gets its name plus Project.FILE_EXT in the chooser's directory.
        if (p.getURL() != null && "file".equals(p.getURL().getProtocol())) {
            chooser.setSelectedFile(new File(p.getURL().getFile()));
        } else {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), p.getName() + Project.FILE_EXT));
        }

        if (chooser.showSaveDialog(pb) != JFileChooser.APPROVE_OPTION) {
            canceled = true;
            return false;
        }
        File file = chooser.getSelectedFile();
        // A name without the extension gets it added, e.g. "model" becomes "model.zargo" when
        // Project.FILE_EXT is ".zargo".
        if (!file.getName().endsWith(Project.FILE_EXT)) {
            file = new File(file.getPath() + Project.FILE_EXT);
        }
        // Passing overwrite as true replaces an existing file without asking.
        if (file.exists() && !overwrite) {
            int answer = JOptionPane.showConfirmDialog(pb,
                "The file " + file.getPath() + " exists. Replace it?",
                Localizer.get("Menu", "SaveProjectAs"), JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                canceled = true;
                return false;
            }
        }
        // The directory is remembered before writing, so it is kept even if the save fails.
        if (file.getParent() != null) Globals.setLastDirectory(file.getParent());
        // The inherited save sets the project's URL, restores the old one if writing fails, and
        // shows its own error dialog.
        return save(p, file);
    }
}
