package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;

/**
 * Saves the current project into its file (a .zargo archive).
 */
public class ActionSaveProject extends ArgoAction {

    private static ActionSaveProject instance;

    /** Set when the user cancelled the last save. */
    protected boolean canceled = false;
    /** False while a save is running. */
    protected boolean ready = true;

    public static synchronized ActionSaveProject get() {
        if (instance == null) {
            instance = new ActionSaveProject();
        }
        return instance;
    }

    private ActionSaveProject() {
        super("SaveProject");
    }

    protected ActionSaveProject(String key) {
        super(key);
    }

    public void actionPerformed(ActionEvent e) {
        if (!trySave(true)) {
            Project p = ArgoRegistry.getInstance().getProject();
            // a project without a file of its own is saved under a new name
            if (!canceled && p != null && p.getURL() == null) {
                ActionSaveProjectAs.get().trySave(false);
            }
        }
    }

    /** Enabled while the current project has unsaved changes. */
    public boolean shouldBeEnabled() {
        Project p = ArgoRegistry.getInstance().getProject();
        return super.shouldBeEnabled() && p != null && p.needsSave();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Saves the project into its file. False when it has no file yet (that takes Save As), or
     * when writing failed.
     *
     * @param overwrite whether an existing file may be replaced without asking
     */
    public boolean trySave(boolean overwrite) {
        canceled = false;
        Project p = ArgoRegistry.getInstance().getProject();
        if (p == null) return false;
        URL url = p.getURL();
        if (url == null || !"file".equals(url.getProtocol())) return false;
        return save(p, new File(url.getFile()));
    }

    /** Writes the project into the file; shows an error when that fails. */
    protected boolean save(Project p, File file) {
        ready = false;
        ProjectBrowser pb = ProjectBrowser.getInstance();
        pb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        URL oldURL = p.getURL();
        try {
            p.setURL(file.toURL());
            p.save(file, true);
            pb.setTitle(p.getName());
            pb.showStatus("Wrote " + file.getPath());
            pb.addOpenedFile(file);
            ArgoAction.updateAllEnabled();
            return true;
        } catch (IOException e) {
            p.setURL(oldURL);
            LogManager.log.error("[ActionSaveProject] could not write " + file, e);
            JOptionPane.showMessageDialog(pb, "The project could not be saved to\n" + file.getPath()
                                          + "\n" + e.getMessage(),
                                          Localizer.get("Menu", "SaveProject"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (RuntimeException e) {
            p.setURL(oldURL);
            LogManager.log.error("[ActionSaveProject] could not write " + file, e);
            JOptionPane.showMessageDialog(pb, "The project could not be saved to\n" + file.getPath(),
                                          Localizer.get("Menu", "SaveProject"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            pb.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ready = true;
        }
    }
}
