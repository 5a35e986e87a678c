package com.belvidex.poseidon;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.awt.Cursor;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.SwingUtilities;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionNewProject;
import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.ui.ProjectBrowser;

/**
 * <p>
 * Forwards project operations to the current project.
 * </p>
 */
public final class PoseidonProjectConnector {

	private PoseidonProjectConnector() {
	}

	/**
	 * Without an open project the call does nothing.
	 */
	public static void setNeedsSave(boolean needsSave) {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project != null) {
			project.setNeedsSave(needsSave);
		}
	}

	/**
	 * Without an open project, false is returned, so callers see nothing to save.
	 */
	public static boolean getNeedsSave() {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return false;
		}
		return project.needsSave();
	}

	/**
	 * Returns null when no project is open or the project has no URL yet.
	 */
	public static URL getFile() {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return null;
		}
		return project.getURL();
	}

	/**
	 * Returns false when no project is open or the project rejects the name; the error is only
	 * logged.
	 */
	public static boolean setName(String projName) {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project != null) {
			try {
				project.setName(projName);
				return true;
			} catch (PropertyVetoException pve) {
				LogManager.log.error("Could not set the name due to a PropertyVetoException.");
			} catch (MalformedURLException pve) {
				LogManager.log.error("Could not set the name due to a MalformedURLException.");
			}
		}
		return false;
	}

	public static Object getModel() {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return null;
		}
		return project.getModel();
	}

	/**
	 * Returns null, not an empty list, when no project is open.
	 */
	public static java.util.List getModels() {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return null;
		}
		return project.getModels();
	}

	public static void makeEmptyProject() {
		// Creates a new project only if the user saved or discarded the current one.
		if (Utils.checkProjectSaved()) {
			ActionNewProject.createNewProject();
		}
	}

	/**
	 * Open the project stored in the given file.
	 * <p>
	 * Nothing happens if the project has not been saved yet and the user cancels the discarding of
	 * the possibly changed project.
	 * </p>
	 * 
	 * @see com.belvidex.poseidon.util.Utils#checkProjectSaved()
	 */
	public static void openProject(final String filename) {

		// The save check runs on the caller's thread before loading is scheduled, so a cancel
		// leaves everything unchanged.
		if (!Utils.checkProjectSaved()) {
			return;
		}

		// Load the project asynchronously on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					ProjectBrowser pb = ProjectBrowser.getInstance();
					pb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The wait cursor is set before loading starts.
					Utils.openProjectFile(new File(filename), pb);
				} catch (IOException exc) {
					LogManager.log.warn("got an IOException in ActionOpenNamedProject", exc);
				}
			}
		});
	}

	/**
	 * Returns null, not an empty list, when no project is open.
	 */
	public static java.util.List getDiagrams() {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return null;
		}
		return project.getDiagrams();
	}

	/**
	 * <p>
	 * If no project is present do nothing.
	 * </p>
	 */
	public static void addModelMember(Object object) throws PropertyVetoException {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return;
		}
		project.addModelMember(object);
	}

	/**
	 * <p>
	 * If no project is present do nothing.
	 * </p>
	 */
	public static void addDiagramMember(ArgoDiagram diagram) throws PropertyVetoException {
		Project project = ArgoRegistry.getInstance().getProject();
		if (project == null) {
			return;
		}
		project.addDiagramMember(diagram);
	}

}
