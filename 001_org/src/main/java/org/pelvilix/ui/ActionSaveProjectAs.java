package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import org.pelvilix.kernel.Project;
import org.pelvilix.util.FileFilters;
import org.pelvilix.util.SuffixFilter;
import org.tigris.gef.base.Globals;

/**
 * Saves the current project into a file the user chooses.
 */
public class ActionSaveProjectAs extends ActionSaveProject {

    private static ActionSaveProjectAs instance;

    public static synchronized ActionSaveProjectAs get() {
        if (instance == null) {
            instance = new ActionSaveProjectAs();
        }
        return instance;
    }

    protected ActionSaveProjectAs() {
        super("SaveProjectAs");
    }

    public void actionPerformed(ActionEvent ae) {
        trySave(false);
    }

    /**
     * Asks the user for the file; ".zargo" is added to a name without it.
     */
    protected File getFile(Project p) {
        String pathName = Configuration.getString(ConfigurationKeys.KEY_STARTUP_DIR);
        if (pathName == null || "".equals(pathName)) {
            pathName = Globals.getLastDirectory();
        }
        JFileChooser chooser =
            (pathName == null) ? new JFileChooser() : new JFileChooser(pathName);
        chooser.setName("SaveProjectAs");
        chooser.setDialogTitle(Localizer.get("Menu", "SaveProjectAs"));
        SuffixFilter zargoFilter = FileFilters.getFilter("zargo");
        chooser.addChoosableFileFilter(zargoFilter);
        chooser.setFileFilter(zargoFilter);
        if (p.getURL() != null) {
            chooser.setSelectedFile(new File(p.getURL().getFile()));
        }
        int retval = chooser.showSaveDialog(ProjectBrowser.getInstance());
        if (retval != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().endsWith(Project.FILE_EXT)) {
            file = new File(file.getPath() + Project.FILE_EXT);
        }
        return file;
    }
}
