package org.pelvilix.uml.reveng;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.pelvilix.kernel.Project;
import org.pelvilix.uml.diagram.DiagramInterface;
import org.pelvilix.util.SuffixFilter;

/** This is the interface to be implemented to enable specific imports (Java,
 *   C++, ...). Provided methods are used by the Import class. If this
 *   interface is implemented properly, new imports can be implemented
 *   and easily be integrated into Argo.
 */
public abstract class LanguageImport implements ActionListener {
    /**
     * A list of interfaces to any diagrams involved in this import.
     * Can be used to verify how many diagrams have been modified.
     */
    private List diagramInterfaces;

    /**
     * Initializer
     */
    public LanguageImport() {
        // One list per importer; it holds entries across imports until clearDiagramInterfaces is
        // called.
        diagramInterfaces = new ArrayList();
    }


    /**
     * @return Filter used in file selection
     */
    public abstract SuffixFilter getFileFilter();

    /**
     * @param f The directory/file to be parsed
     * @return an estimate of the the number of files involved
     */
    public abstract int getFileCount(File f);

    /**
     * Call before the a single file or a directory tree is imported.
     */
    public abstract void atImportBegin();

    /**
     * @return whether the imported diagrams should be laid out
     */
    public abstract boolean doesNeedLayout();

    /**
     * Called after all files have been imported.
     */
    public abstract void atImportEnd();

    /**
     * This implements java.awt.event.ActionListener and receives the
     * actions of the progress dialog.
     *
     * @param e java.awt.event.ActionEvent
     */
    public abstract void actionPerformed(ActionEvent e);

    /**
     * @return boolean
     */
    public abstract boolean isInterrupted();

    /**
     * @param val boolean
     */
    public abstract void setInterrupted(boolean val);

    /**
     * Usually it is the best solution to use the parameter argoProject
     * but you may create a  complex app, you may want to assign files
     * to different subprojects
     */
    public abstract Project parseFile(Project argoProject, File file)
	throws Exception;

    /**
     * Extracts the relevant settings set in the config panel into the
     * member fields.
     */
    public abstract void processConfigPanel();


    /**
     * @return Panel containing all special configuration stuff for aquiring
     * the file to be imported
     */
    public abstract JComponent getConfigPanel();

    /**
     * @return Header of the panel
     */
    public abstract String getConfigHeader();

    /**
     * Add a diagram to the list of available diagrams.
     * @param di     An interface to a diagram involved in the import
     */
    public void addDiagramInterface(DiagramInterface di) {
        // Duplicates are not checked.
        diagramInterfaces.add(di);
    }

    /**
     * Clear the list of diagrams to be analyzed.
     */
    public void clearDiagramInterfaces() {
        diagramInterfaces.clear();
    }

    /**
     * @return A list of all diagram interfaces involved
     */
    public List getDiagramInterfaces() {
        return diagramInterfaces;
    }

    /**
     * Check if any diagrams require saving
     * @return boolean True if at least one diagram needs saving
     */
    public boolean needsSave() {
        // True as soon as one interface reports modified diagrams; a layout run in Import.doFile
        // resets them, so afterwards this can be false.
        for (int i = 0; i < diagramInterfaces.size(); i++) {
            DiagramInterface jdi =
                (DiagramInterface) diagramInterfaces.get(i);
            if (!jdi.getModifiedDiagrams().isEmpty()) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return the error messages of the last parse
     */
    public abstract String getErrorLog();

    /**
     * Clean up resources used by this imports (normally, the diagram
     * interfaces). Must be done at the bitter end.
     */
	public void cleanup() {
		// Each interface is cleaned up but stays in the list; clearDiagramInterfaces removes them.
		for (int i = 0; i < diagramInterfaces.size(); i++) {
		    DiagramInterface diagramiface =
				(DiagramInterface) diagramInterfaces.get(i);
		    diagramiface.cleanup();
		}
	}
}
