package org.pelvilix.uml.reveng;

import com.belvidex.poseidon.PoseidonCoreConnector;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.DiagramInterface;
import org.pelvilix.uml.diagram.static_structure.layout.ClassdiagramLayouter;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.reveng.java.JavaImport;
import org.pelvilix.uml.reveng.java.JavaModeller;
import org.pelvilix.util.SwingUtil;


/** This class offers import functionality into Argo. It is responsible
 *  for running through directories, decide what files to import and
 *  then it tries to import file by file. If an import fails on a file,
 *  it will be added to a list and processed once more after all other
 *  files in order to avoid problems with dependencies.
 *
 *  Import is not a class, but a collection of static methods and objects
 */

public class Import {

    /** Single, off-menu accessory pane for all configurations */
    private static ImportAccessory accessory = null;

    /** The check boxes of the general configuration pane. This pane is
     *   permanently displayed on the accessory box.
     */
    private static JCheckBox descendCheckBox;
    private static JCheckBox skipExcludedCheckBox;
    private static JCheckBox askAccessorsCheckBox;
    /**
     * Paths accepted and parsed during the current doFile run; null outside a run, so parseFile
     * works only while doFile is running.
     */
    private static List importedPaths;
    /**
     * Files whose first parse threw; each is retried once after all other files.
     */
    private static List failedFiles;
    private static LanguageImport importer = null;

    /**
     * Compared against upper-cased directory names, so "cvs" and "Cvs" are skipped too.
     */
    private static final List excludedDirectories = new Vector();
    static {
	excludedDirectories.add("CVS");
	excludedDirectories.add("RCS");
	excludedDirectories.add("SCCS");
    }

    /**
     * Null until the first listener is added, and null again after clearImportEndListeners.
     */
    private static Vector importEndListeners;
    private static JPanel generalConfigPanel;

    /**
     * Empty constructor.
     */
    public Import() {
    }

    /**
     * @param li the language import to use
     */
    public Import(LanguageImport li) {
	this();
	setImport(li);
    }

    /**
     * @param li the language import to use
     */
    public static void setImport(LanguageImport li) {
	importer = li;
	// Resets the flag so a cancelled earlier run does not stop the new one; li must not be null.
	importer.setInterrupted(false);
    }

    /**
     * @return the current language import, Java if none has been set
     */
    public static LanguageImport getImport() {
	if (importer == null) {
	    // Falls back to a Java import on first use.
	    importer = new JavaImport();
	}
	return importer;
    }

    public static void addImportEndListener(ActionListener li) {
	if (importEndListeners == null) {
		importEndListeners = new Vector();
		}
	importEndListeners.add(li);
	}

    public static void removeImportEndListener(ActionListener li) {
	if (importEndListeners != null) {
		importEndListeners.remove(li);
		}
	}

    public static void clearImportEndListeners() {
		if (importEndListeners != null) {
			importEndListeners.removeAllElements();
		}
		importEndListeners = null;
    }

    /**
     * @return boolean
     */
    public static boolean getAskAccessors() {
	// False until the general panel has been built.
	if (askAccessorsCheckBox != null)
	    return askAccessorsCheckBox.isSelected();
	else
	    return false;
    }

    public static JComponent getGeneralConfigPanel() {
		// The panel and its check boxes are built once and reused. Before that, doDirectory
		// assumes both descend and skip are on.
		if (generalConfigPanel == null) {
		    StringBuffer expl = new StringBuffer(
			Localizer.get("UMLReveng","skipExcluded_tooltip")
		    );
	    	expl.append(" ");
		    // The tooltip ends with the excluded names, e.g. "... CVS RCS SCCS ".
		    for (int i=0;i<excludedDirectories.size(); i++) {
				expl.append((String)excludedDirectories.get(i));
				expl.append(" ");
		    }
		    // the configPanel for general settings
	    	generalConfigPanel = new JPanel();
	    	generalConfigPanel.setLayout(new GridBagLayout());

	    	descendCheckBox = new JCheckBox(Localizer.get("UMLReveng","DescendRecursively"));
	    	descendCheckBox.setSelected(true);
	    	generalConfigPanel.add( descendCheckBox, new GridBagConstraints(
					    0, 0,	// columnIndex, rowIndex
					    1, 1,	// width, height
					    1.0, 0.0000,// weightX, weightY
					    GridBagConstraints.NORTHWEST,// anchor
					    GridBagConstraints.NONE,// fill
					    new Insets(5, 5, 5, 5), // top, left, bottom, right
					    0, 0)	// padX, padY

					    );
	    	skipExcludedCheckBox = new JCheckBox(Localizer.get("UMLReveng","SkipExcluded"));
	    	skipExcludedCheckBox.setSelected(true);
	    	SwingUtil.setToolTipText(skipExcludedCheckBox, expl.toString());

	    	generalConfigPanel.add( skipExcludedCheckBox, new GridBagConstraints(
					    0, 1,	// columnIndex, rowIndex
					    1, 1,	// width, height
					    1.0, 0.0000,// weightX, weightY
					    GridBagConstraints.NORTHWEST,// anchor
					    GridBagConstraints.NONE,// fill
					    new Insets(5, 5, 5, 5), // top, left, bottom, right
					    0, 0)	// padX, padY
					    );
	    	askAccessorsCheckBox = new JCheckBox(Localizer.get("UMLReveng","askAccessors"));
	    	askAccessorsCheckBox.setSelected(false);
	    	SwingUtil.setToolTipText(askAccessorsCheckBox, Localizer.get("UMLReveng","askAccessors_tooltip"));

	    	// Weight 1.0 on the last row takes up the spare height, so the check boxes stay at the
	    	// top.
	    	generalConfigPanel.add( askAccessorsCheckBox, new GridBagConstraints(
					    0, 2,	// columnIndex, rowIndex
					    1, 0,	// width, height
					    1.0, 1.0000,// weightX, weightY
					    GridBagConstraints.NORTHWEST,// anchor
					    GridBagConstraints.NONE,// fill
					    new Insets(5, 5, 5, 5), // top, left, bottom, right
					    0, 0)	// padX, padY
					);
		}
		return generalConfigPanel;
    }

    public static void processConfigPanel() {
    	getImport().processConfigPanel();
    }

    /**
     * @return String
     */
    public static String getErrorReport() {
	return errorReport.toString();
    }

    /**
     * Collected error messages of the last import.
     */
    static StringBuffer errorReport = new StringBuffer();

    /**
     * Imports a single file or directory.
     *
     * @param mArgoProject Project to import to
     * @param importFile File or directory that should be imported
     * @param layout boolean indicating if we should layout diagrams
     * @return the project after the import
     * @throws Exception if the import fails
     */
    public static Project doFile(Project mArgoProject, File importFile,
    		boolean layout) throws Exception {

	return doFile(mArgoProject, new File[] { importFile }, layout);
    }

    /**
     * Run through all files in a list, to determine if recursive
     *  importing is needed.
     *
     * @param project project to import to
     * @param files list of files to import
     * @param layout boolean indicating if we should layout diagrams
     * @return the project after the import
     * @throws Exception if the import fails
     */
    public static Project doFile(Project project, File[] files, boolean layout)
	throws Exception {

	// Clear java history
	JavaModeller.initializeModeller();

	// Only called; the returned diagram is not used.
	PoseidonCoreConnector.getCurrentDiagram();

	getImport().atImportBegin( );

	importedPaths = new Vector();
	failedFiles = new Vector();

	// Reset on every run, so getErrorReport returns only the messages of the last import.
	errorReport = new StringBuffer();

	for (int i = 0; i < files.length; i++) {
		File file = files[i];
	    // check for directories
	    if (file.isDirectory()) {
		project = doDirectory(project, file);
	    } else {
	    try {
			project = parseFile(project, file);
	    } catch (OutOfMemoryError oomer) {
	    	// Passed on so the caller can drop the partial project.
	    	throw oomer;
	    	}
	    catch (Exception ex) {
	        // The first failure only queues the file; types parsed later may let the retry
	        // succeed.
	        failedFiles.add(file);
	    }
	    }
	}

	// The retry's returned project is discarded. Each failure is recorded as "path: ExceptionClass
	// (message)".
	for (Iterator iter = failedFiles.iterator(); iter.hasNext();) {
	    File f = (File) iter.next();
	    try {
		parseFile(project, f);
	    } catch (Exception e) {

		LogManager.log.debug(e);
		try {
		    LogManager.log.debug("Caught Exception while importing file "
				   + f.getPath(), e);
		    errorReport.append(f.getPath());
		} catch (java.lang.StringIndexOutOfBoundsException sioobx) {
		    errorReport.append(f.getPath());
		}
		errorReport.append(": ");
		errorReport.append(e.getClass().getName());
		errorReport.append(" (");
		errorReport.append(e.getMessage());
		errorReport.append(")\n");
	    }
	}

	// The dialog appears only in GUI mode; otherwise the report is only logged.
	if (errorReport.length()>0) {
	    LogManager.log.info(errorReport);
	    if (project.isGuiMode()) {
		JTextComponent scrolled = new JTextArea();
		scrolled.setText(errorReport.toString());
		JOptionPane.showMessageDialog(ProjectBrowser.getInstance(),
					      new JScrollPane(scrolled),
					      Localizer.get( "UMLReveng",
							     "MalformedImport" ),
					      JOptionPane.WARNING_MESSAGE);
	    }
	}
	// cleanup the importer
	getImport().atImportEnd(  );

	if (layout) {
	    // Reads the field directly; it is set by the getImport() calls above.
	    List l = importer.getDiagramInterfaces();
	    for (int i = 0; i < l.size(); i++) {
		DiagramInterface diagramiface = (DiagramInterface) l.get(i);
		for (Iterator iter = diagramiface.getModifiedDiagrams().iterator();
		     iter.hasNext(); ) {
		    Object diagram = iter.next();
		    if (diagram instanceof UMLClassDiagram) {
			ClassdiagramLayouter layouter =
			    new ClassdiagramLayouter((UMLClassDiagram) diagram);
			layouter.layout();
		    }
		}
		// this diagramiface has now been setup
		diagramiface.resetModifiedDiagrams();
	    }
	}
	getImport().cleanup();

	fireImportEnd();
	// Cleared only after the listeners received the list as the event source.
	importedPaths = null;
	return project;
    }


    private static void fireImportEnd() {
		if (importEndListeners == null || importEndListeners.size()==0) {
		    return;
		    }
		// Listeners get the path list as the source; the field is cleared after they return.
		ActionEvent imported = new ActionEvent(importedPaths, 12345, "Imported");
		Iterator iter = importEndListeners.iterator();
		while(iter.hasNext()) {
		    ActionListener li = (ActionListener) iter.next();
			li.actionPerformed(imported);
		}
    }


    /**
     * Add all files from one directory. If rescursive descending
     *  has been checked, all files and subdirectories down the
     *  directory tree will be processed.
     *
     * @param project project to import to
     * @param directory directory to process on this run
     * @return the project after the import
     * @throws Exception if the import fails
     */
    public static Project doDirectory(Project project, File directory)
	throws Exception {
	// generate files
	String directoryList[] = directory.list();

	// Null files may mean dangling links, or encoding problems.
	// skip them
	if (directoryList == null) {
	    // An unreadable directory is treated as empty.
	    return project;
	}

	// The interrupt is checked before each entry, so a cancel takes effect after the current file
	// or subdirectory.
	for (int i = 0; i < directoryList.length
			&& !importer.isInterrupted(); i++) {
	    File current = new File(directory, directoryList[i]);
	    // check if we should descend recursively
	    boolean descend = true;
	    // Read for each entry, so changes to the check box apply at once, and the defaults apply
	    // if the panel was never built.
	    if (descendCheckBox != null) {
	        descend = descendCheckBox.isSelected();
	    }
        boolean skipExclude = true;
        if (skipExcludedCheckBox != null) {
            skipExclude = skipExcludedCheckBox.isSelected();
        }
	    // check for directories
	    if (current.isDirectory()) {
		// only descend into wanted subdirs
		if (!descend) {
		    continue;
		}
		// optionally skip certain directories like CVS and RCS
		if ( skipExclude ) {
		    if (excludedDirectories.contains(current.getName().toUpperCase()))
			continue;
		}
		project = doDirectory(project, current);
	    } else {
		try {
	            project = parseFile(project, current);
		} catch (Exception ex) {
		    LogManager.log.debug("adding "+directory.getPath());
	            failedFiles.add(current);
		}
	    }
	}
	return project;
    }

    /**
     * If the file is accepted by the file filter of the current
     *  importer, it is parsed into the project given as the
     *  parameter to this method.
     *
     * @param argoProject Project in which the file should be parsed
     * @param file File to be parsed
     * @return the project after parsing
     * @throws Exception if parsing fails
     */
    public static Project parseFile(final Project argoProject, File file)
	throws Exception {

	// Files the filter rejects are skipped silently and not recorded as imported.
	if (getImport().getFileFilter().accept(file)) {
	    Project p = getImport().parseFile(argoProject, file);

	    // Only successful parses add the importer's log and the path.
	    errorReport.append(getImport().getErrorLog());
	    importedPaths.add(file.getPath());
	    return p;
	}
	return argoProject;
    }

    /**
     * Attribute needsSave decides whether a project should be
     *   considered updated and in need for save.
     *
     * @return boolean indicating if save is recommended
     */
    public static boolean needsSave() {
	// Uses the field directly, so an import must have been set or fetched before.
	return importer.needsSave();
    }

} /* end class Import */
