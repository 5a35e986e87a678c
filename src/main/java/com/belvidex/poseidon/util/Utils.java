/*
 * Provides static helpers for a desktop modeling application: asking whether to save the open
 * project and waiting for that save to finish, loading a project file behind a progress dialog,
 * finding the installation, config and temp directories, detecting the operating system, building
 * version reports, rewriting file URLs and extensions, collecting files by suffix, and small Swing
 * helpers for zoom, scrolling and component lookup. The only shared state is the cached
 * installation and config directories, each computed on first request, plus versionPackages, which
 * feeds the version report. getInstallationDirectory underlies isWebStart. getVersionInfo builds
 * each package block through getComponentVersionInfo, and logVersionInfo logs the result line by
 * line. getAllFilenames and getJavaFilenames share the recursive collectFilenames.
 */
package com.belvidex.poseidon.util;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.ui.BirdviewPerspective;
import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.xml.parsers.SAXParserFactory;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ActionSaveProject;
import org.pelvilix.ui.ActionSaveProjectAs;
import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.ProgressDialog;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.ui.PropPanelDiagram;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.util.SwingWorker;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.util.UnexpectedException;

public final class Utils {


    /**
     * Packages whose manifest version data getVersionInfo reports, in this order, before the
     * package of the SAX parser factory actually in use.
     */
    static String[] versionPackages = {
        "com.belvidex.poseidon",
        "org.netbeans.api.mdr",
        "org.tigris.gef.base",
        "org.xml.sax",
        "org.apache.log4j",
        "java.lang"
    };

    public static final String OS_MACOS = "Mac OS";

    public static final String OS_DARWIN = "Darwin";
    
    /**
     * Holds only static members; the private constructor keeps the class from being instantiated.
     */
    private Utils() {
	}
    
    /**
     * Returns true when work may go on: there is no project, nothing needs saving, the user chose
     * No, or a save finished without being canceled. Cancel, closing the dialog, a canceled or
     * failed save, or an exception while waiting all give false.
     */
    public static boolean checkProjectSaved() {
    	ProjectBrowser pb = ProjectBrowser.getInstance();
    	Project project = ArgoRegistry.getInstance().getProject();
		// Stays null unless the user chose Yes; a null action later skips the waiting step
		// entirely.
		ActionSaveProject action = null;
    	if (project != null && project.needsSave()) {
			int response = JOptionPane.showConfirmDialog(
				pb,
				Localizer.get("Menu", "SaveChanges") + project.getName() + "?",
				Localizer.get("Menu", "SaveChangesTitle") + "?",
				JOptionPane.YES_NO_CANCEL_OPTION);
			if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
				return false;
			}
    	    if (response == JOptionPane.YES_OPTION) {
 				boolean saved = false;
   				URL url = ArgoRegistry.getInstance().getProject().getURL();
    			boolean newFileNeeded = (url == null);
    			// A URL whose external form contains ".jar!" points inside a jar archive. Such a
    			// project is handled like a never-saved one and goes through Save As.
    			boolean inJar = (url != null && url.toExternalForm().indexOf(".jar!") > 0);
 				boolean canceled = false;
    			if (newFileNeeded || inJar) {
    				action = ActionSaveProjectAs.get();
    				saved = action.trySave(true);
    				canceled = action.isCanceled();
    			} else {
    				action = ActionSaveProject.get();
    				saved = action.trySave(true);
    				canceled = action.isCanceled();
    				// If a plain save fails without the user canceling, Save As is tried next.
    				// Here trySave gets false rather than true.
    				if (!canceled && !saved) {
						action = ActionSaveProjectAs.get();
    					saved = action.trySave(false);
    				}
    			}
     		    if (canceled) {
    				return false;
    			} else if (!saved) {
    			    return false;
    			}
    	    }
    	}
    	
		if (action == null) {
			return true;
		}
		// Copied into a final local so the anonymous task can read it.
		final ActionSaveProject actionFinal = action;
		Boolean result = Boolean.FALSE;
		try {
			// waits off the event thread until the save action has finished
			result = (Boolean) Worker.post(
								new Task() {
									public Object run() throws Exception {
										// Polls every 250 ms. Foxtrot's Worker.post runs the task
										// on another thread while the event thread keeps
										// dispatching events, so the save dialogs stay responsive.
										// The loop ends only when the action reports ready.
										while (!actionFinal.isReady()) {
											try {
												Thread.currentThread().sleep(250);
											} catch (java.lang.InterruptedException e) {
											}
										}
										// A canceled save yields FALSE, which checkProjectSaved
										// returns as is.
										return (actionFinal.isCanceled()) ? Boolean.FALSE : Boolean.TRUE;
									}
								});
		} catch (Exception ex) {
		    // If posting fails, result keeps its FALSE default, so the caller is told not to
		    // proceed.
		    LogManager.log.error(ex);
		}
		return result.booleanValue();
    }

    /**
     * Cached result of getInstallationDirectory. A null result is never reused, because the early
     * return tests for non-null, so a failed lookup is repeated on every call.
     */
    private static File installationDirectory = null;
    /**
     * Cache for getConfigDir(), filled on its first call with the "CE" edition.
     */
    private static String configDir;

    /**
     * Derives the installation directory from the location of this class,
     * either inside lib/*.jar or in a class directory.
     */
    public static File getInstallationDirectory() {
        // Once a non-null directory has been found, it is returned without touching the file
        // system again.
        if (installationDirectory != null)
            return installationDirectory;
        File testFile = null;
        String name = Utils.class.getName();
        // For example "com/belvidex/poseidon/util/Utils.class". idx marks the end of the package
        // path, which is stripped from a class-directory location.
        String resource = (name.replace('.', '/') + ".class");
        int idx = resource.lastIndexOf('/');
        // Looks up where this class was loaded from. The branches below accept a path ending in
        // ".jar" or one ending in ".class"; any other path leaves fileText null.
        File classFile = Compatibility.urlToFile(Utils.class.getClassLoader().getResource(resource));
        if (classFile != null) {
            String pathString = classFile.getPath();
            String fileText = null;
			// Backslashes become slashes on Windows so the suffix checks below need only test '/'.
			if (isWindowsOs()) {
				pathString = pathString.replace('\\', '/');
			}            
            // For a jar, the installation directory is the jar's folder with a trailing "/lib"
            // removed, e.g. ".../app/lib/core.jar" gives ".../app".
            if (pathString.endsWith(".jar")) {
                String pathStr = classFile.getParentFile().getPath();
                if (isWindowsOs()) {
                    pathStr = pathStr.replace('\\', '/');
                }
                if (pathStr.endsWith("/")) {
                    pathStr = pathStr.substring(0, pathStr.length()-1);
                }
                if (pathStr.endsWith("/lib")) {
                    pathStr = pathStr.substring(0, pathStr.length() - 4);
                }
                LogManager.log.debug("   fileText (2): " + pathStr);
                fileText = pathStr;
            } else if (pathString.endsWith(".class")) {
                // Example: ".../build/classes/com/belvidex/poseidon/util/Utils.class" is cut to
                // ".../build/classes/com/belvidex/poseidon/util". Stripping the package prefix
                // then leaves ".../build/classes/".
                fileText =
                    pathString.substring(0, pathString.lastIndexOf('/'));
                String prefix = "";
                if (idx > 0) {
                    prefix = resource.substring(0, idx);
                    if (fileText.endsWith(prefix)) {
                        fileText = fileText.substring(
                            0, fileText.length() - prefix.length());
                    }
                }
                // Trims the 15 characters of "/build/classes/", so a development build resolves to
                // the project root, e.g. ".../proj/build/classes/" becomes ".../proj".
                if (fileText.endsWith("/build/classes/")) {
                    fileText = fileText.substring(
                        0, fileText.length() - 15);
                }
            }
            if (fileText != null) {
                LogManager.log.debug("[Utils] " + System.getProperty("os.name"));
                if (isWindowsOs()) {
                    // Paths taken from file URLs on Windows look like "/C:/app". The leading slash
                    // is dropped and separators are converted, giving "C:\app".
                    if (fileText.startsWith("/")) {
                        fileText = fileText.substring("/".length());
                    }
                    LogManager.log.debug("[Utils] directory " + fileText);
                    fileText = fileText.replace('/', File.separatorChar);
                    // A trailing backslash is swapped for a slash.
                    if (fileText.endsWith("\\")) {
                        fileText = fileText.substring(0, fileText.length() - "\\".length()) + "/";
                    }
                    LogManager.log.debug("[Utils] directory " + fileText);
                }
                testFile = new File(fileText);
            }
            // With no candidate, or a candidate lacking lib/poseidonCore.jar, the poseidon.lib
            // system property is consulted instead. The parent of that path becomes the result,
            // e.g. "/opt/app/lib" gives "/opt/app".
            boolean isWebStart = true;
            if (testFile != null) {
                File innerTestFile = new File(testFile, "lib" + File.separator + "poseidonCore.jar");
                isWebStart = !innerTestFile.exists();
            }
            if (isWebStart) {
                String classPath = System.getProperty("poseidon.lib");
                if (classPath != null) {
                    testFile = new File(classPath).getParentFile();
                }
            }
            try {
                if (testFile != null) {
                    // Canonicalizing resolves relative parts such as ".."; an IOException keeps
                    // the uncanonicalized file.
                    testFile = testFile.getCanonicalFile();
                }
            } catch (IOException e) {
            }
        }
        // A missing directory is only logged; callers may get null or a File that does not exist
        // and must handle both.
        if (testFile == null || !testFile.exists()) {
            LogManager.log.debug("[Utils] Cannot find installation directory: " + testFile);
        }
        LogManager.log.debug("getInstallationDirectory() returning: " + testFile);
        installationDirectory = testFile;
        return testFile;
    }

    /**
     * Reports a Web Start launch when lib/poseidonCore.jar is missing under the installation
     * directory. If that directory is null, the File constructor ignores the null parent, so "lib"
     * is resolved against the working directory.
     */
    public static boolean isWebStart() {
        File installationDirectory = getInstallationDirectory();
        File innerTestFile = new File(installationDirectory, "lib");
        File isWebStartMarkerFile = new File(innerTestFile, "poseidonCore.jar");
        return !isWebStartMarkerFile.exists();
    }
    
    public static boolean isWindowsOs() {
    	String osname = System.getProperty("os.name");
    	// Compares os.name by prefix, ignoring case, e.g. "Windows 10" matches.
    	return osname.toLowerCase().startsWith("windows");    
	}

    public static boolean isNetbeansPlugin() {
        String netbeansProperty = System.getProperty("poseidon-netbeans");
        // True when the poseidon-netbeans system property holds any non-empty value.
        return (netbeansProperty != null && netbeansProperty.length() > 0);
    }
    
    public static boolean isMacOs() {
		// Detects macOS by the presence of the mrj.version system property, not by os.name.
		String osname = System.getProperty("mrj.version");
		return (osname != null);
    }
    
    public static boolean isLinuxOs() {
        String osname = System.getProperty("os.name");
        return osname.toLowerCase().startsWith("linux");
    }

	/**
	 * Falls back to the path as given when canonicalization throws, so the result may still be
	 * relative.
	 */
	public static String getCanonicalPath(String path) {
		String result = path;
		try {
			result = (new File(result)).getCanonicalPath();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Drops everything from the last dot of the URL's file part and resolves the rest against u,
	 * e.g. ".../models/demo.zargo" gives ".../models/demo". The file part must contain a dot;
	 * otherwise substring throws StringIndexOutOfBoundsException, which is not caught here.
	 */
	public static final URL stripURLExtension(URL u) {
		try {
			String ufile = u.getFile();
			String ubase = ufile.substring(0, ufile.lastIndexOf('.'));
			return new URL (u, ubase);
		} catch (MalformedURLException _Ex) {
			// Rethrown as UnexpectedException from the graph library, which needs no throws clause
			// here, so callers avoid the checked exception.
			throw new UnexpectedException(_Ex);
		}
	}


	/**
	 * Builds a file URL with an empty host from the canonical path. On Windows, "C:\work\a.zargo"
	 * gives the path "/C:/work/a.zargo" and the URL "file:/C:/work/a.zargo". Throws IOException
	 * when canonicalization fails.
	 */
	public static final URL fileToURL(File n)
	throws MalformedURLException, IOException {
		String nstr = n.getCanonicalPath();
		nstr = filenameToURI(nstr);
	     return new URL("file", "", nstr);
	}
	  
	/**
	 * Ensures the file part ends with ext, which should include its dot. A different extension
	 * after the last dot is replaced, e.g. "a.xmi" with ".zargo" gives "a.zargo", and a name with
	 * no dot gets ext appended. The last dot is searched over the whole file part, directory names
	 * included.
	 */
	public static final URL fixURLExtension(URL u, String ext) {
		if (!(u.getFile().endsWith(ext))) {
			try {
				int pos = u.getFile().lastIndexOf(".");
				if (pos >= 0) {
					u = new URL(u, u.getFile().substring(0, pos) + ext);
				}
				else {
					u = new URL(u, u.getFile() + ext);
				}
			} catch (MalformedURLException _Ex) {
				throw new UnexpectedException(_Ex);
			}
		}
		return u;
	}

	/**
	 * Forces the extension and then strips it, so the result is the base name without an
	 * extension, e.g. "a.xmi" with ".zargo" becomes "a.zargo" and then "a".
	 */
	public static final URL exchangeURLExtension(URL u, String extension) {
		if (!(u.getFile().endsWith(extension))) {
			u = fixURLExtension(u, extension);
		}
		return Utils.stripURLExtension(u);
	}

	/**
	 * Turns platform separators into '/' and puts '/' before a Windows drive path, e.g. "c:\tmp"
	 * becomes "/c:/tmp". The drive letter keeps its case, because only the tested copy is
	 * uppercased. Where the separator is already '/', only the drive rule can change anything.
	 */
	public static final String filenameToURI(String fileString) {
	     String result = fileString.replace(File.separatorChar, '/');
		 // Windows drive letters get a leading slash
		 if ((result.length() >= 2) && (result.charAt(1) == ':')) {
			char c = Character.toUpperCase(result.charAt(0));
	        if ((c >= 'A') && (c <= 'Z')) {
	           result = "/"+result;
	        }
		 }
	     return result;
	}


    /**
     * Returns true once loading has started, not when it has finished; false follows the
     * missing-file message. construct calls loadProject on the currently registered project, and
     * finished installs the result, updates the browser and hides the dialog. Throws IOException
     * when a .zargo file cannot be opened as a zip archive.
     */
    public static boolean openProjectFile(File file, ProjectBrowser pb) throws IOException {
		final ProgressDialog progressDlg =
				new ProgressDialog(Localizer.get("Menu", "LoadProject"));
		ArgoRegistry.getInstance().setProgressDialog(progressDlg);
		final ProjectBrowser pbFinal = pb;

		// A name given without an extension is retried with ".zargo", e.g. "model" opens
		// "model.zargo" when only that file exists.
		if (!file.exists() && !file.getName().endsWith(".zargo") && new File(file.getPath() + ".zargo").exists()) {
			file = new File(file.getPath() + ".zargo");
		}

		if (! file.exists()) {
			String errorTitle = Localizer.get("Core", "OpenProject.Error.Title");
			String message = Localizer.get("Core", "OpenProject.Error.FileNotFound");
			message = MessageFormat.format(message, file.getPath());
			JOptionPane.showMessageDialog(ProjectBrowser.getInstance(),
                                          message,
                                          errorTitle,
                                          JOptionPane.ERROR_MESSAGE);
			return false;
		}

		final File theFile = file;
		int size = 0;

		if (theFile != null) {
			// For .zargo archives, the progress size is the number of zip entries; other files use
			// a fixed 10. showProgressDialog receives size + 1.
			if (theFile.getName().endsWith(".zargo")) {
				ZipFile zip = new ZipFile(theFile);
				size = zip.size();
				zip.close();
			} else {
				size = 10;
			}
			// Stores the file's folder as the last directory in the graph library's Globals.
			Globals.setLastDirectory(theFile.getParent());
			final URL url = theFile.toURL();
			SwingWorker worker =
					new SwingWorker() {
						private Project loadedProject;

						public Object construct() {
							// Loads through the currently registered project's loadProject.
							// finished does not install a null result.
							loadedProject =
									ArgoRegistry.getInstance().getProject().loadProject(url);
							return loadedProject;
						}

						public void finished() {
							if (loadedProject != null) {
								ArgoRegistry.getInstance().setProject(loadedProject);
								pbFinal.showProject(loadedProject);
								pbFinal.showStatus("Read " + url.toString());
								pbFinal.addOpenedFile(theFile);
								LogManager.log.info("[finished]");
							}
							LogManager.log.info("[finished] set cursor...");
							pbFinal.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							progressDlg.hideProgressDialog();
							// The project-created event fires even when loading returned null. The
							// cursor and the dialog are reset in both cases.
							Project.fireProjectCreated(loadedProject, "Loaded");
							if (loadedProject != null) {
								// Marks the freshly loaded project as unchanged only after the
								// event listeners have run.
								loadedProject.setNeedsSave(false);
							}
						}
					};
			if (url != null) {
				// The worker starts before the progress dialog is shown.
				worker.start();
				final String loadText =
						Localizer.get("Menu", "LoadFrom") + " " + theFile.toString();
				progressDlg.showProgressDialog(loadText, pbFinal, size + 1);
			}
			return true;
		}
		return false;
    }

	/**
	 * Probes four library classes with Class.forName first; if any is missing, the exception text
	 * is returned instead of a report. The report then lists the SAX factory, one block per
	 * package, the operating system, and the language and region.
	 */
	public static String getVersionInfo() {
		try {
			Class.forName("org.netbeans.api.mdr.events.MDRChangeSource");

			Class.forName("org.tigris.gef.base.Editor");

			Class.forName("org.xml.sax.AttributeList");

			Class.forName("org.apache.log4j.Category");

			StringBuffer buf = new StringBuffer();

			String parserProp = System.getProperty("javax.xml.parsers.SAXParserFactory");
			SAXParserFactory factory = null;

			// Notes when the factory class was chosen through the
			// javax.xml.parsers.SAXParserFactory system property, which
			// SAXParserFactory.newInstance honors.
			if (parserProp != null) {
				buf.append("SAX Parser Factory " + parserProp + " specified using system property\n");
			}
			
			try {
				factory = SAXParserFactory.newInstance();
				buf.append("SAX Parser Factory " + factory.getClass().getName() + " will be used.\n");
			} catch (Exception ex) {
				// The failure is written into the report, and factory stays null, so the parser
				// package is skipped below.
				buf.append("Error determining SAX Parser Factory\n.");
			}
			
			for (int i=0; i < versionPackages.length; i++) {
				getComponentVersionInfo(buf, versionPackages[i]);
			}
			
			if (factory != null) {
				// Adds a block for the package of the factory implementation actually in use.
				Package pkg = factory.getClass().getPackage();
				if (pkg != null) {
					getComponentVersionInfo(buf, pkg.getName());
				}
			}
			
			buf.append(Localizer.get("Registration", "OperationSystemIs") + ": ");
			buf.append(System.getProperty("os.name", "unknown"));
			buf.append('\n');
			buf.append(Localizer.get("Registration", "OperationSystemVersion") + ": ");
			buf.append(System.getProperty("os.version", "unknown"));
			buf.append('\n');
			buf.append(Localizer.get("Registration", "Language") + ": ");
			// Language and region come from the configuration. They fall back to the user.language
			// and user.region system properties, and then to "en" and "US".
			buf.append(Configuration.getString(ConfigurationKeys.KEY_USER_LANG,
									System.getProperty("user.language", "en")));
			buf.append('\n');
			buf.append(Localizer.get("Registration", "Region") + ": ");
			buf.append(Configuration.getString(ConfigurationKeys.KEY_USER_REGION,
									System.getProperty("user.region", "US")));
			buf.append("\n \n");
			
			return buf.toString();
		} catch (Exception ex) {
			return ex.toString();
		}
	}

	/**
	 * Appends "Package: name" and then a no-version note, or the manifest implementation title,
	 * vendor and version on one line, e.g. "Component: X, by: Y, version: 2". Each block ends with
	 * " \n". Package.getPackage returns null when the package is unknown to the calling class
	 * loader.
	 */
	public static void getComponentVersionInfo(StringBuffer buf, String pkgName) {
		String version = "";
		buf.append("Package: ");
		buf.append(pkgName);
		buf.append('\n');
		Package pkg = Package.getPackage(pkgName);

		if (pkg == null) {
			buf.append("-- No Versioning Information --\nMaybe you don't use the jar?\n \n");
		} else {
			String componentName = pkg.getImplementationTitle();
			if (componentName != null) {
				buf.append("Component: ");
				buf.append(componentName);
			}
			String separator = "";
			String company = pkg.getImplementationVendor();
			if (company != null) {
				separator = ", by: ";
				buf.append(separator);
				buf.append(company);
			}
			separator = "";
			version = pkg.getImplementationVersion();
			// The line break after the component line is written only when a version exists;
			// without one, title and vendor run straight into the " \n" terminator.
			if (version != null) {
				separator = ", version: ";
				buf.append(separator);
				buf.append(version);
				buf.append('\n');
			}
			buf.append(" \n");
		}
	}

	public static void logVersionInfo() {
		String verInfo = Utils.getVersionInfo();
		// StringTokenizer skips empty tokens, so blank lines are not logged, while lines holding a
		// single space still are.
		java.util.StringTokenizer st = new java.util.StringTokenizer(verInfo, "\n");
		while (st.hasMoreTokens()) {
			LogManager.log.info(st.nextToken());
		}		
	}

	/**
	 * Splits at the first dot and recurses on the rest, e.g. "a.b.c" gives "a" + "bc" = "abc".
	 * Recursion stops when the last dot is absent or at index 0, so ".x" stays as is and "a..b"
	 * gives "a" + ".b" = "a.b".
	 */
	public static String removeDots(String s) {
		if (s.lastIndexOf('.') <= 0) {
			return s;
		}
		int pos = s.indexOf('.');
		String rest = "";
		return s.substring(0, pos) + removeDots(s.substring(pos + 1));
	}

	/**
	 * Returns 100 divided by the .java count of a directory tree, or by 1 for a plain file, e.g. 8
	 * Java files give 12.5. An empty directory also gives 100 because the count is raised to at
	 * least 1.
	 */
	public static float getFileIncrementor(File file) {
		int count = 0;
		if (file.isDirectory()) {
			count += getFileCount(file);
		} else {
			count++;
		}
		float returnFaktor = 100f / Math.max(count, 1);
		return returnFaktor;
	}
	/**
	 * Counts .java files through the whole directory tree. A non-directory gives 0, and so does a
	 * directory whose listFiles returns null.
	 */
	public static int getFileCount(File file) {
		int count = 0;
		if (file.isDirectory()) {
			File[] dirFiles = file.listFiles();
			if (dirFiles == null) {
			    return 0;
			}
			int len = dirFiles.length;

			for (int x = 0; x < len; x++) {
				if (dirFiles[x].isDirectory()) {
					count += getFileCount(dirFiles[x]);
				} else if (dirFiles[x].isFile()) {
					if (dirFiles[x].getName().endsWith(".java")) {
						count++;
					}
				}

			}
		} else {
			return count;
		}
		return count;
	}
	/**
	 * Lists the paths of .key files directly inside a directory, without recursing; a
	 * non-directory gives an empty list.
	 */
	public static java.util.List getKeyFilenames(File file) {
		java.util.List keyFiles = new java.util.ArrayList();
	
		if (file.isDirectory()) {
			File[] dirFiles = file.listFiles();
			int len = dirFiles.length;

			for (int x = 0; x < len; x++) {
				if (dirFiles[x].isFile()) {
					if (dirFiles[x].getName().endsWith(".key")) {
						keyFiles.add(dirFiles[x].getPath());
					}
				}
			}
		} else {
			return keyFiles;
		}
		return keyFiles;
	}

	public static java.util.List getAllFilenames(File file, String suffix) {
		java.util.List filenames = new java.util.ArrayList();
		// A suffix given without its dot gets one, so "xmi" and ".xmi" match the same files.
		if (!suffix.startsWith(".")) {
			suffix = "." + suffix;
		}
		collectFilenames(file, filenames, suffix);
		return filenames;
	}

	/**
	 * Vector implements List, so collectFilenames can fill it directly.
	 */
	public static Vector getJavaFilenames(File file) {
		Vector filenames = new Vector();
		collectFilenames(file, filenames, ".java");
		return filenames;
	}
	
	/**
	 * Walks depth first and adds the paths of matching regular files in listFiles order. A null
	 * file, a plain file or an unreadable directory adds nothing, so a single file passed as the
	 * root is never included.
	 */
	private static void collectFilenames(File file, java.util.List javaFiles, String suffix){
	
		if (file == null) return;
		
		if (file.isDirectory()) {
			File[] dirFiles = file.listFiles();
			if (dirFiles == null) return;
		    int len = dirFiles.length;
			for (int x = 0; x < len; x++) {
				if (dirFiles[x].isDirectory()) {
					collectFilenames(dirFiles[x], javaFiles, suffix);

				} else if (dirFiles[x].isFile()) {
					if (dirFiles[x].getName().endsWith(suffix)) {
						javaFiles.add(dirFiles[x].getPath());
					}
				}
			}
		}
	}
	
	/**
	 * Returns a fixed license text unchanged, with its embedded line breaks; nothing is
	 * substituted into it.
	 */
	public static String getCELicenseAsString() {
		return "LICENCE AGREEMENT for Poseidon (TM) for UML (TM),\nCommunity Edition Release 1.6\n(hereinafter referred to as \"Software\") \n\nIMPORTANT: This licence agreement is a binding contract between you and\nBluefield AG, Examplestreet 1, 12345 Sampletown, Germany, regarding\nthe above mentioned Software. Read the terms of this agreement carefully. By \ninstalling the Software you accept the terms and conditions of this \nagreement. If you do not agree to the terms of this licence agreement, \nreturn the entire package within 10 days of receipt for a full refund. \nIf you are accessing the Software electronically, indicate your \nacceptance of these terms and conditions by selecting the \n\"Accept\"-Button at the end of this agreement. If you do not agree, \nselect the \"Decline\"-Button at the end of this agreement. \n\n1. Licence Grant \n\na) Bluefield grants to you, subject to the following terms and \nconditions, a limited non-exclusive and right to use the Software free of\nany charge. \n\nb) You may reproduce and use the Software internally in binary form for\nthe sole prupose of designing, developing and testing applications\nand you may reproduce and distribute the Software complete and unmodified\nin a binary form to third parties.\n\nc) You must not reverse engineer, decompile, disassemble, modify or \ntranslate the Software or make any attempt to discover the source code \nof the Software or create derivative works from the Software. The source\ncode must not be distributed to third parties.\n\nd) All intellectual property rights in the Software and user \ndocumentation are owned by Bluefield. Bluefield retains all rights not \nexpressly granted. \n\n2. Updates\n\nThis licence does only grant the right to use the Software version as \nspecified in this licence agreement. You are not entitled to use any \nupdate, upgrade or any other new version of the Software, unless a new \nnew licence for such new version has been granted.\n\n3. Warranty, Liability, Indemnity \n\na) As the license is granted for free, the Software is provided \"as is\"\nand there is no warranty, representation, promise or guarantee of\nBluefield, either express or implied, statutory or otherwise, with\nrespect to the Software, user documentation or related technical support,\nincluding their quality, performance, merchantability or fitness for a\nparticular purpose.\n\nb) Bluefield is only liable if acting with intent or gross negligence, \nunless the damage is caused by the deficiency of guaranteed quality (if \nany) or related to essential contractual obligations of Bluefield. In \nno event will Bluefield be liable for indirect, special, incidental, \ntort, economic, cover or consequential damages arising out of the use of \nor inability to use the Software. Bluefield will not be liable for any \nloss of profits, business, goodwill, data or computer programs. \n\nc) In case the Software is (re-)distributed to or used by a third party\nyou are obligated to defend and indemnify Bluefield from and against any\ndamages, costs, liabilities, settlement amounts and/or expenses incurred\nin connection with any claim, lawsuit or action by any third party that\narises or result from the use or distribution of the Software.\n\n4. Term and Termination \n\na) This agreement is effective from the date you install the Software \nand will remain in force for indefinite time. \n\nb) If you fail to comply with the terms and conditions of this \nagreement, Bluefield may terminate this agreement and your right and \nlicence to use the Software. \n\nc) You may terminate this agreement at any time by destroying the \ndocumentation and the Software together with all copies. \n\nd) You agree to destroy the original and all copies of the Software and \ndocumentation upon termination of this agreement. \n\n5. General \n\na) If any provision in this agreement is held invalid or unenforceable, \nthat provision shall be construed, limited, modified or, if necessary, \nsevered, to the extent necessary, to eliminate its invalidity or \nunenforceability and the other provisions of this agreement shall remain \nunaffected. \n\nb) This licence agreement will be governed by and interpreted in \naccordance with the laws of Germany. This agreement expressly excludes \nthe United Nations Convention on Contracts for the International Sale of \nGoods. \n\nc) Exclusive place of jurisdiction is Sampletown, Germany \n";
	}


	/**
	 * Returns the second fixed license text, laid out the same way as the one above.
	 */
	public static String getSELicenseAsString() {
		return "LICENCE AGREEMENT for Poseidon (TM) for UML (TM), Community Edition Release 1.6\n(hereinafter referred to as \"Software\") \n\nThis licence agreement is a binding contract between you and Bluefield \nAG, Examplestreet 1, 12345 Sampletown, Germany, regarding the above \nmentioned Software. Read the terms of this agreement carefully. By \ninstalling the Software you accept the terms and conditions of this \nagreement. If you do not agree to the terms of this licence agreement, \nreturn the entire package within 10 days of receipt for a full refund. \nIf you are accessing the Software electronically, indicate your \nacceptance of these terms and conditions by selecting the \n\"Accept\"-Button at the end of this agreement. If you do not agree, \nselect the \"Decline\"-Button at the end of this agreement. \n\n1. Licence Grant \n\na) Bluefield grants to you, subject to the following terms and \nconditions, a limited non-exclusive and non-transferable right to use \nthe Software. \nb) You must acquire one copy of the Software for each central processing \nunit (CPU) on which the Software will be installed and used. You may \nonly install and run the Software from a network server or use the \nSoftware on different computers, if you acquire a licence for each \nseparate computer on which the Software is run. For every CPU you need a \nvalid licence key. \nc) You may make one copy of the Software for archival purposes. \nd) You must not reverse engineer, decompile, disassemble, modify or \ntranslate the Software or make any attempt to discover the source code \nof the Software or create derivative works from the Software. \ne) You may not duplicate, sell, redistribute, encumber, give, lend, \nrent, lease, sublicense or otherwise transfer the Software or any \nportions of the Software to anyone without the prior written consent of \nBluefield. \nf) All intellectual property rights in the Software and user \ndocumentation are owned by Bluefield. Bluefield retains all rights not \nexpressly granted. \n\n2. Updates, Support \na) This licence does only grant the right to use the Software version as \nspecified in this licence agreement. You are not entitled to use any \nupdate, upgrade or any other new version of the Software, unless you \nacquire a new licence for such new version or the license agreement of \nthe new version expressly grants this right. \nb) You may obtain e-mail support as justified in volume and quality by \nthe amount you paid for the Software by sending an e-mail with your \nquestions regarding the Software to the e-mail address \nsupport@bluefield.example. You are not entitled to other support services, \nunless an additional support agreement has been entered into by the \nparties. \n\n3. Warranty \n\na) For 90 days from the date of purchase, Bluefield warrants that the \nSoftware will substantially conform to the applicable user documentation \nand, if the software is purchased on magnetic media, that the magnetic \nmedia is free from defects in materials and workmanship. Bluefield \nwill, at its option, refund the amount you paid for the Software or \nprovide you with corrected items at no charge provided that the \ndefective item(s) is returned to Bluefield within 90 days from the date \nof purchase. Any misuse or unauthorized modification of the Software \nwill void this limited warranty. \nb) Except as specifically provided herein, Bluefield makes no warranty, \nrepresentation, promise or guarantee, either express or implied, \nstatutory or otherwise, with respect to the Software, user documentation \nor related technical support, including their quality, performance, \nmerchantability or fitness for a particular purpose. \n\n4. Liability \n\na) Bluefield is only liable if acting with intent or gross negligence, \nunless the damage is caused by the deficiency of guaranteed quality (if \nany) or related to essential contractual obligations of Bluefield. In \nno event will Bluefield be liable for indirect, special, incidental, \ntort, economic, cover or consequential damages arising out of the use of \nor inability to use the Software. Bluefield will not be liable for any \nloss of profits, business, goodwill, data or computer programs. \nb) In no event will Bluefield's liability exceed the amount paid by you \nfor the Software under this agreement. \n\n5. Term and Termination \n\na) This agreement is effective from the date you install the Software \nand will remain in force for indefinite time. \nb) If you fail to comply with the terms and conditions of this \nagreement, Bluefield may terminate this agreement and your right and \nlicence to use the Software. \nc) You may terminate this agreement at any time by destroying the \ndocumentation and the Software together with all copies. \nd) You agree to destroy the original and all copies of the Software and \ndocumentation upon termination of this agreement. \n\n6. General \n\na) If any provision in this agreement is held invalid or unenforceable, \nthat provision shall be construed, limited, modified or, if necessary, \nsevered, to the extent necessary, to eliminate its invalidity or \nunenforceability and the other provisions of this agreement shall remain \nunaffected. \nb) This licence agreement will be governed by and interpreted in \naccordance with the laws of Germany. This agreement expressly excludes \nthe United Nations Convention on Contracts for the International Sale of \nGoods. \nc) Exclusive place of jurisdiction is Sampletown, Germany \n";
	}
	
	
    /**
     * Sets a graph's zoom, then refreshes what depends on it: action enablement, the diagram
     * property panel and the bird's-eye view if one exists.
     */
    public static void zoomGraph(JGraph graph, double scale, boolean animated) {
        // Clamps to the range 0.15 to 2, e.g. 3.0 becomes 2 and 0.05 becomes 0.15. setScale is
        // skipped when the clamped value equals the current scale, but the refresh steps below
        // still run.
        scale = Math.min(Math.max(scale, 0.15), 2);
        if (scale != graph.getScale()) {
            graph.setScale(scale, animated);
        }

        ArgoAction.updateAllEnabled();

        Object pp = PanelManager.getInstance().findPanelFor(UMLDiagram.class, 0, false);
        // The property panel is given the clamped scale, not the requested one.
        if (pp instanceof PropPanelDiagram) {
            ((PropPanelDiagram) pp).handleScaleChanged(scale);
        }
        
        BirdviewPerspective bp = BirdviewPerspective.getInstance();
        if (bp != null) {
            bp.refreshView();
        }
    }
    
	/**
	 * When isMacOs is true, sets properties for the screen menu bar, small tabs and the
	 * application menu name and writes them back; other systems are left untouched.
	 */
	public static void setOsSpecifics() {
		Properties props = System.getProperties();
		if (Utils.isMacOs()) {
			props.put("com.apple.macos.useScreenMenuBar","true");
			props.put("com.apple.macos.smallTabs","true");
			props.put("com.apple.mrj.application.apple.menu.about.name","Poseidon");
			System.setProperties(props);
		}
	}




	public static String getConfigDir() {
		// The default edition "CE" is resolved once and cached, so later changes to system
		// properties are not picked up.
		if (configDir == null) {
			configDir = getConfigDir("CE");
		}
		return configDir;
	}

	/**
	 * A non-empty system property named like "poseidon.user.dir.CE" wins; otherwise the result is
	 * <user.home>/poseidon/<edition>.
	 */
	public static String getConfigDir(String edition) {
		String homeDir = System.getProperty("user.home") + File.separatorChar + "poseidon" + File.separatorChar + edition;
		String userDir = System.getProperty("poseidon.user.dir" + "." + edition);

		return (userDir != null && !"".equals(userDir)) ? userDir : homeDir;
	}

	public static String getTempDir() {
		// The configured temp directory, with the poseidon.temp.dir system property as its
		// default, is used when non-empty. Otherwise Windows gets a fixed path and every other
		// system gets "/tmp".
		String tempDir = Configuration.getString(ConfigurationKeys.KEY_TEMP_DIR, System.getProperty("poseidon.temp.dir"));

		if (tempDir == null || tempDir.length() == 0) {
			if (isWindowsOs()) {
				tempDir = "C:\\windows\\temp";
			} else {
				if (isMacOs() || isLinuxOs()) {
					tempDir = "/tmp";
				} else {
					tempDir = "/tmp";
				}
			}
		}
		return tempDir;
	}

	/**
	 * Returns container itself if it is an instance of cls, else the first match among its
	 * descendants in child order, or null. Children that are not Containers are never tested.
	 */
	public static Component findComponentByClass(Container container, Class cls) {
		Component comp = null;
		if (cls.isInstance(container)) {
			return container;
		}
		int compCount = container.getComponentCount();
		// The loop ends as soon as a match has been found.
		for (int i = 0; comp == null && i < compCount; i++) {
			Component component = container.getComponent(i);
			if (component instanceof Container) {
				comp = findComponentByClass((Container) component, cls);
			}
		}
		return comp;
	}

	public static void scrollByBlock(JScrollBar v, int direction) {
		// Moves one block in the sign of direction, e.g. a value of 100, a block increment of 40
		// and direction -1 give 60. JScrollBar.setValue keeps the value inside the model's range.
		int newValue = v.getValue() + v.getBlockIncrement(direction) * ((direction > 0) ? +1 : -1);
		v.setValue(newValue);
	}

	public static void scrollByUnits(JScrollBar scrollBar, int direction, int units) {
		int delta;

		// The unit increment is negated for any direction that is not positive, e.g. 3 units of 16
		// with direction -1 move 100 to 52.
		if (direction > 0) {
			delta = units * scrollBar.getUnitIncrement(direction);
		} else {
			delta = units * -scrollBar.getUnitIncrement(direction);
		}

		int oldValue = scrollBar.getValue();
		int newValue = oldValue + delta;

		// clamp on integer overflow
		if (delta > 0 && newValue < oldValue) {
			// For example, a value of Integer.MAX_VALUE - 5 plus 10 wraps to a negative number, so
			// the maximum is used instead.
			newValue = scrollBar.getMaximum();
		} else if (delta < 0 && newValue > oldValue) {
			newValue = scrollBar.getMinimum();
		}
		scrollBar.setValue(newValue);
	}

	/**
	 * Checks whether interfaceClass is directly listed among the interfaces
	 * of cls, or among its member classes for a non-interface type.
	 */
	public static boolean isIdenticalClass(Class cls, Class interfaceClass) {
		if (interfaceClass == cls) {
			return true;
		}

		boolean isIdentical = false;
		if (interfaceClass.isInterface()) {
			// Both branches require assignability first, so unrelated types give false. An
			// interface inherited only through a superclass or superinterface is assignable but
			// missing from getInterfaces, so it also gives false.
			if (!interfaceClass.isAssignableFrom(cls)) {
				return false;
			}

			Class[] interfaces = cls.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (interfaces[i] == interfaceClass) {
					isIdentical = true;
					break;
				}
			}

		} else {
			// For a class, a match requires interfaceClass to appear in cls.getClasses(), the
			// public member classes including inherited ones. An ordinary superclass therefore
			// gives false.
			if (!interfaceClass.isAssignableFrom(cls)) {
				return false;
			}

			Class[] classes = cls.getClasses();
			for (int i = 0; i < classes.length; i++) {
				if (classes[i] == interfaceClass) {
					isIdentical = true;
					break;
				}
			}
		}

		return isIdentical;
	}

	 /**
	  * Returns the first screen, in the order the local graphics environment lists them, whose
	  * default configuration bounds contain the point, or null when no screen does.
	  */
	 public static GraphicsDevice getGraphicsDevice(Point pt) {
		 GraphicsDevice device = null;
		 GraphicsDevice[] devices =
				 GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		 for (int i = 0; device == null && i < devices.length; i++) {
			 GraphicsDevice devicei = devices[i];
			 if (devicei.getDefaultConfiguration().getBounds().contains(pt)) {
				 device = devicei;
			 }
		 }
		 return device;
	}
	 
}
