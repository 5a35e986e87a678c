/*
 * Lets the user pick source files or directories in a file chooser, matches the chosen file filter
 * to one of the registered language imports, and runs Import.doFile on a background SwingWorker
 * while a progress dialog is shown. The static knownLanguageImports list is filled through
 * addFileType and read both to build the chooser and to choose the importer. The importProject
 * field carries the project from the start of the action into the worker, then to the registry in
 * finished(), and is cleared afterwards. The importer must be set and its config panel processed
 * before the worker starts.
 */
package org.pelvilix.uml.reveng;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionNewProject;
import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProgressDialog;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.reveng.java.GeneralJavaImport;
import org.pelvilix.uml.reveng.java.JavaImport;
import org.pelvilix.util.SuffixFilter;
import org.pelvilix.util.SwingUtil;
import org.pelvilix.util.SwingWorker;

/**
 * Menu action for importing sources; get() hands out a lazily created shared instance, and every
 * construction registers a JavaImport.
 */
public class ActionImportFromSources extends ArgoAction {

    /**
     * The language imports that can be chosen in the file chooser.
     */
    public static Vector knownLanguageImports = new Vector(5);

    /**
     * The default path separator; a slash
     */
    final static public String separator = "/";
    /**
     * Package-private and written by the anonymous worker below; it holds the target project only
     * while an import runs and is null otherwise.
     */
    Project importProject;
    private static ActionImportFromSources instance;

    /**
     * Add a file type to the import menu.
     *
     * @param li The language import class for the file type
     */
    public static void addFileType(LanguageImport li) {
        // contains compares with equals, so an import already listed is not added twice; insertion
        // order is kept, and entry 0 is the fallback importer when no filter matches.
        if (!knownLanguageImports.contains(li)) {
            knownLanguageImports.add(li);
        }
    }

    /**
     * Remove a file type from the import menu.
     * @param li The language import class for the file type
     */
    public static void removeFileType(LanguageImport li) {
        knownLanguageImports.remove(li);
    }

    public boolean shouldBeEnabled() {
        return true;
    }

    /**
     * Returns the shared import action, creating it on first use.
     *
     * @return The instance.
     */
    public static synchronized ActionImportFromSources get() {
        // The method lock makes concurrent first callers share one instance.
        if (instance == null) {
            instance = new ActionImportFromSources();
        }

        return instance;
    }

    /**
     * The constructor.
     */
    public ActionImportFromSources() {
        super("ImportFiles");
        addFileType(new JavaImport());
    }

    /**
     * @param ae The event
     */
    public void actionPerformed(ActionEvent ae) {
        actionPerformed();
    }

    /**
     * Lets the user choose the files to import and runs the import
     * in the background.
     */
    public void actionPerformed() {
        ArgoRegistry registry = ArgoRegistry.getInstance();
        final ProjectBrowser browser = ProjectBrowser.getInstance();
        importProject = registry.getProject();

        // The current source path serves both as the base of the chooser's start directory and as
        // its preselected file.
        String sourcepath =
            ArgoRegistry.getInstance().getProject().getSourcepath();

        try {
            // Starting in sourcepath/.. lets the source path itself be shown as the selected
            // entry.
            JFileChooser chooser =
                new JFileChooser(
                    sourcepath
                        + File.separator
                        + ".."
                );

            if (chooser == null) {
                chooser = new JFileChooser();
            }
            chooser.setSelectedFile(new File(sourcepath));
            // Directories are allowed so a whole tree can be handed to Import.doDirectory.
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setDialogTitle(
                Localizer.get("Menu", "ImportFilesTitle"));
            chooser.setMultiSelectionEnabled(true);
            // With the accept-all filter removed, every choosable filter belongs to one language
            // import, which the matching loop relies on.
            chooser.removeChoosableFileFilter(
                chooser.getAcceptAllFileFilter());

            // The general panel is added with a null filter, which makes it a permanent tab;
            // language panels are only stored and are shown by the accessory when their filter
            // becomes current.
            ImportAccessory accessory =
                new ImportAccessory();
            accessory.addPanel(
                Localizer.get("UMLReveng", "General"),
                Import.getGeneralConfigPanel(),
                null);
            // The listener is registered before the filters are added, so the filter-change events
            // fired by addChoosableFileFilter already reach the accessory.
            chooser.addPropertyChangeListener(accessory);
            // JFileChooser makes each newly added filter the current one, so adding in reverse
            // leaves entry 0's filter, and its panel, selected; with [Java, X], X is added first
            // and Java last.
            for (int i = knownLanguageImports.size() - 1; i >= 0; i--) {
                LanguageImport li =
                    (LanguageImport) knownLanguageImports.elementAt(i);
                SuffixFilter fileFilter = li.getFileFilter();
                accessory.addPanel(li.getConfigHeader(),
                                   li.getConfigPanel(),
                                   fileFilter);
                chooser.addChoosableFileFilter(fileFilter);
            }
            accessory.setSelectedIndex(0);

            chooser.setAccessory(accessory);
            Dimension preferredSize = chooser.getPreferredSize();
            // Makes room for the accessory tabs, e.g. a preferred height of 380 becomes 580;
            // heights above 400 are left unchanged.
            if (preferredSize.height <= 400) {
                preferredSize.height += 200;
                chooser.setPreferredSize(preferredSize);
            }

            if (chooser.showOpenDialog(browser) == JFileChooser.APPROVE_OPTION) {
                File[] selectedFiles = chooser.getSelectedFiles();

                // Cancelling, or approving with nothing chosen, ends the action without touching
                // the project.
                if ((selectedFiles == null) || (selectedFiles.length <= 0)) {
                    return;
                }

                // Only this first file feeds the progress estimate; all selected files are
                // imported.
                File file = selectedFiles[0];

                if (file != null) {
                    // Determine the path
                    String parent = chooser.getSelectedFile().getParent();
                    String filename = chooser
                            .getSelectedFile().getName();
                    String absolutePath;

                    // Example: parent "/src" and name "app" give "/src/app"; if that is a
                    // directory, importDirectory becomes "/src/app", otherwise it stays "/src".
                    absolutePath = parent + separator + filename;
                    if (chooser.getSelectedFile().isDirectory()) {
                        parent = absolutePath;
                    }
                    final String importDirectory = parent;

                    if (absolutePath != null) {

                        //check here for the chooser filter that has been chosen
                        LanguageImport li = (GeneralJavaImport)
                            knownLanguageImports.elementAt(0);
                        // Filters are matched by identity against each import's getFileFilter();
                        // if several match, the last one in the list wins.
                        FileFilter fileFilter = chooser.getFileFilter();
                        for (int i = 0; i < knownLanguageImports.size(); i++) {
                            LanguageImport candidate = (LanguageImport)
                                knownLanguageImports.elementAt(i);
                            if (fileFilter == candidate.getFileFilter()) {
                                li = candidate;
                            }
                        }
                        // setImport also clears the importer's interrupted flag;
                        // processConfigPanel then copies the chosen importer's panel settings into
                        // it before any parsing starts.
                        Import.setImport(li);
                        // fire off all import configs
                        Import.processConfigPanel();


                        browser.showStatus("Parsing " + absolutePath + "...");
                        final String simpleFile = absolutePath;
                        // Copied into final locals so the anonymous worker can read them after
                        // this method has returned.
                        final boolean doesNeedLayout = li.doesNeedLayout();
                        Window window = (Window) browser;

                        window.setCursor(
                            Cursor.getPredefinedCursor(
                                Cursor.WAIT_CURSOR));
                        final ProgressDialog dialog =
                            new ProgressDialog(Localizer.get(
                                    "Menu",
                                    "ParsingSource"),
                                    true);
                        registry.setProgressDialog(dialog);
                        // The importer receives the progress dialog's actions, since every
                        // LanguageImport is an ActionListener.
                        dialog.addActionListener(li);
                        // the progress estimate is based on the first
                        // selected file only
                        final int fileCount = li.getFileCount(file);
                        // construct() performs the import in the worker, and finished() then hands
                        // the resulting project to the registry and restores the UI.
                        new SwingWorker("source-import") {
                            private boolean importFailed;

                            public Object construct() {
                                try {
                                    // Bulk update is switched on before parsing and switched off
                                    // again in finished() whatever the outcome.
                                    TargetManager.get().setBulkUpdate(true);
                                    importProject =
                                        Import.doFile(importProject,
                                                      selectedFiles, doesNeedLayout);
                                    // fire post load event
                                    importProject.postLoad();
                                } catch (OutOfMemoryError e) {
                                    String msg =
                                        "Out of memory!  "
                                        + "Creating an empty project instead. "
                                        + "Please increase the memory given to "
                                        + "Poseidon by using the batch/shell-"
                                        + "script provided in the bin-"
                                        + "directory, and increasing the "
                                        + "parameter -Xmx96m to something "
                                        + "bigger, for example"
                                        + " to -Xmx192m.";

                                    LogManager.log.error(msg);
                                    SwingUtil.showMessageFrame(browser,
                                                               msg,
                                                               "Out of memory!",
                                                               false
                                    );
                                    // After running out of memory an empty new project replaces
                                    // the import; importFailed stays false, so finished() still
                                    // stores the source path and reports success in the status
                                    // bar.
                                    ActionNewProject.get();
                                    importProject = ActionNewProject.newProject();
                                } catch (Exception ex) {
                                    // Other failures are logged and reported in finished();
                                    // importProject then keeps the project it held before the import.
                                    LogManager.log.warn("got an Exception in ActionImportFromSources", ex);
                                    importFailed = true;
                                }

                                return importProject;
                            }

                            public void finished() {

                                // After an ordinary exception this is the project held before the
                                // import began, possibly with some files already parsed into it.
                                registry.setProject(importProject);
                                if (!importFailed) {
                                    importProject.setSourcepath(importDirectory);
                                }
                                // Also after a failure, since files parsed before it are already
                                // in the project.
                                importProject.setNeedsSave(true);

                                TargetManager.get().setBulkUpdate(false);
                                browser.showProject(importProject);
                                if (importFailed) {
                                    browser.showStatus("Parsing failed: " + simpleFile);
                                    SwingUtil.showMessageFrame(browser,
                                                               "Parsing " + simpleFile + " failed.",
                                                               "Import failed",
                                                               false
                                    );
                                } else {
                                    browser.showStatus("Parsed " + simpleFile);
                                }
                                Window window1 = (Window) browser;
                                window1.setCursor(
                                    Cursor.getPredefinedCursor(
                                        Cursor.DEFAULT_CURSOR));

                                dialog.hideProgressDialog();
                                // Cleared so the next run starts again from the registry's current
                                // project.
                                importProject = null;

                            }
                        }.start();

                        // Shown after the worker is started so parsing runs while the dialog is
                        // up; the maximum is twice the estimate, e.g. 10 files give 20 steps.
                        dialog.showProgressDialog(
                            "Parsing " + simpleFile,
                            browser,
                            2 * fileCount);
                    }
                }
            }

        } catch (Exception ex) {
            // Failures while preparing the chooser or starting the import are only logged; the
            // user sees no message.
            LogManager.log.error("got an Exception in ActionImportFromSources", ex);
        }
    }

    /**
     * @param args The arguments.
     */
    public static void main(String[] args) {

        // Sets up a project in non-GUI mode as the registry's current project before calling
        // testImport, which has an empty body.
        Project p = new UMLProject();
        ArgoRegistry.getInstance().setProject(p);
        p.setNonGuiMode();
        testImport();
    }

    public static void testImport() {
    }
}
