package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.tigris.gef.base.Globals;

/**
 * Saves the current project into its file.
 */
public class ActionSaveProject extends ArgoAction {

    private static ActionSaveProject instance;

    /** false while a save runs */
    private boolean ready = true;

    /** true if the user cancelled the last save */
    private boolean canceled = false;

    public static synchronized ActionSaveProject get() {
        if (instance == null) {
            instance = new ActionSaveProject();
        }
        return instance;
    }

    protected ActionSaveProject() {
        this("SaveProject");
    }

    protected ActionSaveProject(String key) {
        super(key);
    }

    /**
     * A project that has no file yet is saved through Save As.
     */
    public void actionPerformed(ActionEvent ae) {
        Project p = ArgoRegistry.getInstance().getProject();
        if (p != null && p.getURL() == null) {
            ActionSaveProjectAs.get().trySave(false);
        } else {
            trySave(true);
        }
    }

    public boolean shouldBeEnabled() {
        return super.shouldBeEnabled() && ArgoRegistry.getInstance().getProject() != null;
    }

    /**
     * Saves the project.
     *
     * @param overwrite whether an existing file may be replaced without asking
     * @return true if the project was written
     */
    public boolean trySave(boolean overwrite) {
        ready = false;
        canceled = false;
        ProjectBrowser pb = ProjectBrowser.getInstance();
        Project p = ArgoRegistry.getInstance().getProject();
        try {
            File file = getFile(p);
            if (file == null) {
                canceled = true;
                return false;
            }
            if (file.exists() && !overwrite) {
                String message = MessageFormat.format(
                    Localizer.get("Menu", "FileExistsOverwrite"),
                    new Object[] { file.getName() });
                int answer = JOptionPane.showConfirmDialog(pb, message,
                    Localizer.get("Menu", "SaveProject"), JOptionPane.YES_NO_OPTION);
                if (answer != JOptionPane.YES_OPTION) {
                    canceled = true;
                    return false;
                }
            }
            p.setFile(file);
            p.save(file, true);
            Globals.setLastDirectory(file.getParent());
            pb.setTitle(p.getName());
            pb.showStatus("Wrote " + p.getURL());
            pb.addOpenedFile(file);
            return true;
        } catch (Exception ex) {
            LogManager.log.error("[ActionSaveProject] could not save the project", ex);
            JOptionPane.showMessageDialog(pb,
                Localizer.get("Menu", "SaveFailed") + "\n" + ex.getMessage(),
                Localizer.get("Menu", "SaveProject"), JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            ready = true;
        }
    }

    /**
     * The file to save into: the project's file. Returns null to cancel.
     */
    protected File getFile(Project p) {
        return (p.getURL() == null) ? null : new File(p.getURL().getFile());
    }

    /**
     * Whether the last save has finished.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Whether the user cancelled the last save.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
