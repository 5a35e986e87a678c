/*
 * A singleton action that lets the user pick a project file in a file chooser and opens it.
 * actionPerformed first checks that the current project may be left, then calls
 * showOpenProjectDialog. That method starts the chooser in the configured startup directory or the
 * last used one. It limits the chooser to zargo, argo and xmi filters with zargo preselected, and
 * opens the approved file in the project browser, logging an IOException as a warning.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JFileChooser;

import org.pelvilix.util.FileFilters;
import org.pelvilix.util.SuffixFilter;
import org.tigris.gef.base.Globals;

/**
 * Action to open a project file.
 *
 * @stereotype singleton
 */
public class ActionOpenProject extends ArgoAction {

	static public final String fileSeparator = System.getProperty("file.separator");
	private static ActionOpenProject instance;
	private ActionSaveProject saveProjectAction;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	static public synchronized ActionOpenProject getInstance() {
		if(instance == null) {
			instance = new ActionOpenProject();
		}
		return instance;
	}

	private ActionOpenProject() {
		super("OpenProject");
	}

	public void actionPerformed(ActionEvent ae) {
		// Save the project if necessary
		if(Utils.checkProjectSaved()==false) return;
		// Select a new file
		showOpenProjectDialog();
	}

	private void showOpenProjectDialog() {
		ProjectBrowser pb = ProjectBrowser.getInstance();
		try {
			String pathName =
				Configuration.getString(
					ConfigurationKeys.KEY_STARTUP_DIR);
			// An empty startup setting falls back to the last directory GEF remembers; if that is
			// null, the chooser uses its own default directory.
			if("".equals(pathName)) pathName = Globals.getLastDirectory();
			JFileChooser chooser =
				(pathName == null
					? new JFileChooser()
					: new JFileChooser(pathName));
			chooser.setName("OpenProject");
			chooser.setDialogTitle(Localizer.get("Menu", "OpenProjectTitle"));

			SuffixFilter zargoFilter = FileFilters.getFilter("zargo");
			chooser.addChoosableFileFilter(zargoFilter);
			chooser.addChoosableFileFilter(FileFilters.getFilter("argo"));
			chooser.addChoosableFileFilter(FileFilters.getFilter("xmi"));
			// Without the accept-all filter, only the three project types can be chosen.
			chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
			chooser.setFileFilter(zargoFilter);
			
			Dimension d = chooser.getPreferredSize();
			// A chooser 400 pixels tall or less grows by 200, e.g. 350 becomes 550; taller
			// choosers keep their size.
			if(d.height <= 400){
				d.height += 200;
				chooser.setPreferredSize(d);
			}

			int retval = chooser.showOpenDialog(pb);

			// Cancel or a chooser error leaves the current project open and untouched.
			if(retval == JFileChooser.APPROVE_OPTION) {
				Utils.openProjectFile(chooser.getSelectedFile(), pb);
			}
		} catch (IOException e) {
			LogManager.log.warn("got an IOException in ActionOpenProject",e);
		}

	}

}
