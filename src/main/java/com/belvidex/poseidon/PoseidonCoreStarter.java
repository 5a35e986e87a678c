/*
 * Static startup helpers for the desktop modeling application, mostly driven through shared
 * registries and configuration rather than return values. initCommon parses the command line,
 * picks a project file to open (from the arguments or, failing that, the most recent project),
 * then sizes and places the project browser window from saved configuration while advancing the
 * splash screen. The remaining methods are independent checks and registrations: JRE version,
 * config directory, license acceptance, resource bundles, the poseidon.lib property and
 * environment file names. The static fields hold state set here and read by other code, such as
 * projectFileToOpen and coreInitialized. initCommon looks up the Core bundle that
 * initCoreComponents registers.
 */
package com.belvidex.poseidon;

import com.belvidex.poseidon.ui.TabDiagramSynchronizer;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.Environment;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;
import com.belvidex.services.util.StringUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.ArgoUndoManager;
import org.pelvilix.ui.AcceptLicense;
import org.pelvilix.ui.ArgoPresentationCheckpointManager;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SplashScreen;
import org.pelvilix.util.FileFilters;
import org.pelvilix.util.SwingUtil;
import org.pelvilix.util.plugin.PoseidonModuleDescription;
import org.tigris.gef.presentation.FigTextEditor;

/**
 * <p>
 * Bootstraps the Poseidon environment.
 * </p>
 */
public class PoseidonCoreStarter {

	/**
	 * Fallback window width; initCommon caps it, like any configured width, at the screen width.
	 */
	public static int DEFAULT_WIDTH = 1024;

	/**
	 * Fallback window height, capped at the screen height in the same way.
	 */
	public static int DEFAULT_HEIGHT = 768;

	/**
	 * <p>
	 * Determine whether the program is Poseidon Community Edition.
	 * </p>
	 */
	private static boolean communityEdition = Boolean.valueOf("true").booleanValue();

	/**
	 * <p>
	 * The project file a user requested to be opened on startup.
	 * </p>
	 */
	private static File projectFileToOpen = null;

	/**
	 * <p>
	 * True, if the application runs standalone.
	 * </p>
	 */
	private static boolean standalone = false;

	public static boolean isStandalone() {
		return standalone;
	}

	public static void setStandalone(boolean standalone) {
		PoseidonCoreStarter.standalone = standalone;
	}

	/**
	 * Holds the file chosen by initCommon, or null if no argument named an existing file and no
	 * previous project was found.
	 */
	public static File getProjectFileToOpen() {
		return projectFileToOpen;
	}

	// guards initCoreComponents against running more than once
	private static boolean coreInitialized = false;

	/**
	 * <p>
	 * Set to true to run the Metadata Repository viewer.
	 * </p>
	 */
	public static boolean viewmdr = false;

	/**
	 * <p>
	 * Initialize common Poseidon GUI components.
	 * </p>
	 */
	public static void initCommon(String args[]) {

		// Start Log.
		LogManager.log.info(Localizer.get("Core", "StartProduct"));

		Utils.logVersionInfo();

		// nArg walks the arguments; readFile turns false at the first non-option argument, so
		// anything after that argument is ignored.
		int nArg = 0;
		boolean showSplash = true;
		boolean readFile = true;

		ArgoRegistry settings = ArgoRegistry.getInstance();

		while (nArg < args.length && readFile) {
			if (args[nArg].charAt(0) == '-') { // Parse an option.
				if (args[nArg].equalsIgnoreCase("-help") || args[nArg].equalsIgnoreCase("-h")) {
					LogManager.log.error("Usage: [options]");
					LogManager.log.error("Options include: ");
					LogManager.log.error("  -nosplash       dont display Poseidon logo");

					// The usage text goes to the error log, and the process ends before any window
					// is created.
					System.exit(0);
				} else if (args[nArg].equalsIgnoreCase("-nosplash"))
					showSplash = false;
				else if (args[nArg].equalsIgnoreCase("-viewmdr")) {
					viewmdr = true;
				} else {
					// Unknown options are logged and skipped, and parsing continues with the next
					// argument.
					LogManager.log.error("Ingoring unknown option '" + args[nArg] + "'");
				}
				nArg += 1;
			} else {
				// No dash, loading a zargo file.
				String targetString = args[nArg];
				// The extension is added only when it is missing: "demo" becomes "demo.zargo", and
				// "demo.zargo" stays as it is.
				if(!targetString.endsWith(".zargo")) {
					targetString += ".zargo";
				}
				File file = new File(targetString);
				if (file.exists()) {
					// Only an existing file is remembered; for a missing one projectFileToOpen
					// stays null, so the last-project fallback below can still apply.
					projectFileToOpen = file;
				} else {
					LogManager.log.error("Project file '" + file + "' does not exist.");
				}
				// Parsing stops after the first file argument, whether or not that file exists.
				readFile = false;
			}
		}

		// Initialize splash screen.
		if (showSplash)
			SplashScreen.show();

		// The fallback applies only when no usable file came from the command line and the
		// open-last-project option is on; it reads entry 0 of the previous-projects keys.
		if (projectFileToOpen == null
				&& Configuration.getBoolean(ConfigurationKeys.KEY_OPEN_LAST_PROJECT, false)) {
			String fileName = Configuration.getString(Configuration.makeKey(
					ConfigurationKeys.KEY_PREV_PROJ, Integer.toString(0)));
			if (fileName != null && fileName.length() > 0) {
				File file = new File(fileName);
				if (file.exists()) {
					projectFileToOpen = file;
				} else {
					LogManager.log.error("Project file '" + file + "' does not exist.");
				}
			}
		}

		// Make the project browser.
		SplashScreen.showStatus("MakingProjectBrowser");
		SplashScreen.showProgress(5);

		ProjectBrowser pb = ProjectBrowser.getInstance();

		FigTextEditor.configure(0, BorderFactory.createLineBorder(
				Color.black, 1), true, new Color(0xffffe6));

		Dimension screenDim = SwingUtil.getScreenSize();

		pb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Each size is the smaller of the configured value and the screen size: configured 1280 on
		// a 1024-pixel-wide screen gives 1024, and an unset key gives min(1024, screen width).
		int width = Math.min(Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_WIDTH,
				DEFAULT_WIDTH), screenDim.width);
		int height = Math.min(Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_HEIGHT,
				DEFAULT_HEIGHT), screenDim.height);
		// When nothing is saved, the window is centered: a 1920-pixel screen and a 1024 width give
		// 960 - 512 = 448. Saved positions are used as stored, without checking them against the
		// screen.
		int leftX = Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_LEFT_X, screenDim.width
				/ 2 - width / 2);
		int topY = Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_TOP_Y, screenDim.height
				/ 2 - height / 2);
		pb.setLocation(leftX, topY);
		pb.setSize(width, height);

		// Load previous session files.
		pb.loadOpenedFilesList();

		// Fresh undo and checkpoint managers are installed in the shared registry for the session.
		settings.setUndoManager(new ArgoUndoManager());
		settings.setPresentationCheckpointManager(new ArgoPresentationCheckpointManager());

		pb.setTitle("Untitled");

		SplashScreen.showStatus("SettingPerspectives");

		pb.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		SplashScreen.showProgress(10);

		SplashScreen.toFront();

		// Turn tooltips on.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		// Tooltips wait 400 ms before showing and, given the dismiss delay of Integer.MAX_VALUE
		// set above, stay up while the pointer remains.
		ToolTipManager.sharedInstance().setInitialDelay(400);
		TabDiagramSynchronizer.initialize();
		// Splash progress moves through 5, 10 and 15 during this method.
		SplashScreen.showProgress(15);
	}

	/**
	 * <p>
	 * Log information about the Poseidon environment, user settings and settings.
	 * </p>
	 */
	public static void printStartLog(String args[]) {
		LogManager.log.info("Starting Poseidon for UML Community Edition on "
				+ Calendar.getInstance().getTime());

		LogManager.log.info("installation directory:            '"
				+ Utils.getInstallationDirectory() + "'");
		LogManager.log.info("config directory:                  '" + Utils.getConfigDir() + "'");
		LogManager.log.info("user.home:                         '"
				+ System.getProperty("user.home") + "'");
		LogManager.log.info("java.version:                      '"
				+ System.getProperty("java.version") + "'");
		// A null argument array is accepted; only the argument lines are skipped.
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				String value = args[i];
				LogManager.log.info("command line parameters: arg[" + i + "]=" + value);
			}
		}

		// Log the system properties.

		Properties prop = System.getProperties();
		// The property keys are copied into a list and sorted so the debug dump appears in
		// alphabetical key order.
		Set set = prop.keySet();

		List list = new ArrayList(set);
		Collections.sort(list);

		LogManager.log.debug("");
		LogManager.log.debug("System Properties");
		LogManager.log.debug("=================\n");
		for (Iterator i = list.iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = prop.getProperty(key);
			// Keys are padded to 35 characters so the quoted values line up in one column.
			LogManager.log.debug(StringUtils.rightPad(key + ":", 35) + "'" + value + "'");
		}

	}

	/**
	 * <p>
	 * Check the version of the used Java Runtime Environment.
	 * </p>
	 */
	public static boolean checkJavaVersion() {

		String javaVersionProperty = System.getProperty("java.specification.version");
		String javaRawVersionProperty = System.getProperty("java.version");
		String javaVMVersionProperty = System.getProperty("java.vm.version");

		boolean startPoseidon = true;

		// This exact VM version gets a confirm dialog instead of a refusal: OK continues and
		// Cancel returns false.
		if ("1.4.1-beta-b14".equals(javaVMVersionProperty)) {

			startPoseidon = JOptionPane
					.showConfirmDialog(
							null,
							"You are running Poseidon with a beta of JRE " + "1.4.1"
									+ " that is known to be unstable.\n"
									+ "If you continue it is likely that you will encounter"
									+ " problems or crashes.\n" + "Recommended JRE version for "
									+ "this release of Poseidon is " + "1.4.0 (_01)" + ".\n",
							"Wrong Java Version", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.ERROR_MESSAGE) == JOptionPane.OK_OPTION;

		} else if (Utils.isWindowsOs() || Utils.isLinuxOs()) {
			// On Windows and Linux, the presence of a system property picks the minimum version.
			// With AllowJava13 set, only specification versions that compare as strings at or
			// below "1.2" are refused.
			if (System.getProperty("AllowJava13") != null) {
				if (javaVersionProperty.compareTo("1.2") <= 0) {
					JOptionPane
							.showMessageDialog(
									null,
									"Poseidon needs a Java Runtime Environment compatible to"
											+ " Java specification version 1.3 or 1.4.\n"
											+ "You are running " + javaVersionProperty
											+ ". Poseidon will exit."
											+ " Please get a suitable JRE (e.g. from "
											+ "http://java.sun.com).",
									"Wrong Java Version version ", JOptionPane.ERROR_MESSAGE);
					startPoseidon = false;
				}
			} else if (System.getProperty("AllowJava140") != null) {
				// With AllowJava140 set, versions comparing at or below "1.3" are refused.
				if (javaVersionProperty.compareTo("1.3") <= 0) {
					JOptionPane
							.showMessageDialog(
									null,
									"Poseidon needs a Java Runtime Environment compatible to"
											+ " Java specification version 1.4.\n"
											+ "You are running " + javaVersionProperty
											+ ". Poseidon will exit."
											+ " Please get a suitable JRE (e.g. from "
											+ "http://java.sun.com).",
									"Wrong Java Version version ", JOptionPane.ERROR_MESSAGE);
					startPoseidon = false;
				}
			} else {
				// Default rule: "1.3" compares equal to "1.3" and is refused, while "1.4" compares
				// greater and passes. This message quotes the full java.version value.
				if (javaVersionProperty.compareTo("1.3") <= 0) {
					JOptionPane
							.showMessageDialog(
									null,
									"Poseidon needs Java version 1.4. You are running "
											+ javaRawVersionProperty
											+ ".\nPoseidon will exit. Please get a suitable JRE "
											+ "(e.g. from http://java.sun.com).",
									"Wrong Java Version version ", JOptionPane.ERROR_MESSAGE);
					startPoseidon = false;
				}
			}
		} else {
			// On other systems only the exact versions 1.0, 1.1 and 1.2 are refused.
			if ("1.0".equals(javaVersionProperty) || "1.1".equals(javaVersionProperty)
					|| "1.2".equals(javaVersionProperty)) {
				JOptionPane
						.showMessageDialog(
								null,
								"Poseidon needs a Java Runtime Environment compatible to"
										+ " Java specification version 1.3 or 1.4.\n"
										+ "You are running " + javaVersionProperty
										+ ". Poseidon will exit."
										+ " Please get a suitable JRE (e.g. from "
										+ "http://java.sun.com).", "Wrong Java Version version ",
								JOptionPane.ERROR_MESSAGE);
				startPoseidon = false;
			}
		}

		// False when the user cancelled the beta warning or the version was refused.
		return startPoseidon;

	}

	/**
	 * <p>
	 * Check whether the Poseidon configuration and user directory exist, if not create them.
	 * </p>
	 */
	public static boolean ensureConfigDirectories() {

		String userDir = System.getProperty("user.home");
		File userDirFile = new File(userDir);
		// Without an existing home directory there is no place for configuration, so the check
		// fails after showing a localized message.
		if (!userDirFile.exists()) {
			System.err.println("No User home directory defined. Program stopped");
			JOptionPane.showMessageDialog(new JFrame(), Localizer.get("Core",
					"NoUserHomeDirectory"));
			return false;
		}

		File poseidonDir = new File(Utils.getConfigDir());

		// mkdirs also creates missing parent directories. A directory that already exists passes
		// without any check that it can be written.
		if (!poseidonDir.exists()) {
			if (!poseidonDir.mkdirs()) {
				System.err.println("Could not create user directory in " + userDir
						+ ". Please check file permissions.");
				String message = Localizer.get("Core", "checkFilePermissions");

				// The single argument fills the {0}-style placeholder of the localized message
				// with the home directory path.
				String[] messageArgs = new String[1];
				messageArgs[0] = userDir;
				JOptionPane.showMessageDialog(new JFrame(), MessageFormat.format(message,
						(Object[]) messageArgs));
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the lib directory with a trailing separator when lib/poseidon.jar exists under the
	 * install directory. Otherwise it returns the poseidon.lib property, canonicalized but without
	 * a separator appended. In both branches a failed canonicalization keeps the path as it was.
	 */
	public static String getLibFile() {
		File installDir = Utils.getInstallationDirectory();

		File libDir = new File(installDir, "lib");
		File libFile = new File(libDir, "poseidon.jar");
		String libFileName = null;

		if (libFile.exists()) {
			try {
				libDir = libDir.getCanonicalFile(); // Remove the "bin/../" from the pathname
			} catch (IOException e) {
			}
			libFileName = libDir.getPath() + File.separator;
		} else {
			// If we can't find the lib dir by going out one level from bin,
			// the poseidon.lib property has to be set
			String libdirProp = System.getProperty("poseidon.lib");
			libFile = new File(libdirProp);
			try {
				libFile = libFile.getCanonicalFile(); // Strip out any "bin/../" occurances
			} catch (IOException e) {
			}
			libFileName = libFile.getPath();
		}
		return libFileName;
	}

	/**
	 * Check wether this is a community edition.
	 * 
	 * @return true if this instance is a CE version, false otherwise.
	 */
	public static boolean isCE() {
		return communityEdition;
	}

	/**
	 * <p>
	 * Prepare almost all resources required by the core applications.
	 * </p>
	 */
	public static synchronized void initCoreComponents() {

		// Together with synchronized, the flag makes only the first call register resources; every
		// later or concurrent call returns at once.
		if (coreInitialized) {
			return;
		}
		coreInitialized = true;

		IconLoader.addResourceLocation("org/pelvilix/Images");
		IconLoader.addResourceLocation("org/tigris/gef/Images");

		Localizer.addResourceBundle("BaseGef", "org.tigris.gef.base.BaseResourceBundle");
		Localizer.addResourceBundle("PresentationGef",
				"org.tigris.gef.presentation.PresentationResourceBundle");
		Localizer.addResourceBundle("Core", "org.pelvilix.ui.CoreResourceBundle");
		Localizer.addResourceBundle("Menu", "org.pelvilix.ui.MenuResourceBundle");
		Localizer.addResourceBundle("Settings", "org.pelvilix.ui.SettingsResourceBundle");
		Localizer.addResourceBundle("Tree", "org.pelvilix.ui.TreeResourceBundle");
		Localizer.addResourceBundle("Cognitive",
				"org.pelvilix.cognitive.ui.CognitiveResourceBundle");
		Localizer.addResourceBundle("Registration",
				"com.belvidex.poseidon.licensing.RegistrationResourceBundle");
		Localizer.addResourceBundle("Tip", "com.belvidex.poseidon.ui.TipResourceBundle");
		// The Generation bundle is optional: its absence is logged at info level and startup
		// continues.
		try {
			Localizer.addResourceBundle("Generation",
					"com.belvidex.poseidon.generator.ui.GenerationResourceBundle");
		} catch (MissingResourceException e) {
			// the code generation module may be missing,
			// so we just log it and ignore it
			LogManager.log.info("Could not find codeGen resource bundle - ignoring.");
		}

		FileFilters.initFilters();

	}

	/**
	 * checks if the user accepted. If not he must accept when poseidon is executed for the first
	 * time or a preference file is not existing. the users answer is saved as a property value.
	 * 
	 * @return true if the license has been accepted, false if the user did not accept it, or if a
	 *         preferences file could not be created
	 */
	public static boolean checkLicenseAccepted() {
		LogManager.log.debug("Show license text...");

		File poseidonDir = new File(Utils.getConfigDir());
		File prefsFile = new File(poseidonDir, "Poseidon.properties");

		// An existing properties file counts as an earlier acceptance, so the dialog appears only
		// on first start or after that file is removed.
		if (prefsFile.exists() && (prefsFile.isFile())) {
			ArgoRegistry.getInstance().setLicenseState("accepted");
		} else {
			AcceptLicense dlgLicense = new AcceptLicense();
			dlgLicense.show();
			if (dlgLicense.wasAccepted()) {
				try {
					// The empty file created here is what marks acceptance on later starts; if it
					// cannot be created, the user is told and false is returned.
					prefsFile.createNewFile();
					ArgoRegistry.getInstance().setLicenseState("accepted");
				} catch (Exception e) {
					LogManager.log.error(e);
					LogManager.log
							.error("Could not create preferences file. Check permissions for directory poseidon.");
					String stMessage = Localizer.get("Core", "preferencesFile");
					String[] messageArgs = new String[1];
					messageArgs[0] = prefsFile.getPath();
					JOptionPane.showMessageDialog(new JFrame(), MessageFormat.format(stMessage,
							(Object[]) messageArgs));

					return false;
				}
			}
		}

		// If the user did not accept then this is it.
		if (!ArgoRegistry.getInstance().getLicenseState().equals("accepted")) {
			// Only an explicit decline removes the properties file and the config directory.
			// File.delete removes a directory only when it is empty.
			if (ArgoRegistry.getInstance().getLicenseState().equals("declined")) {
				prefsFile.delete();
				poseidonDir.delete();
			}
			return false;
		}

		return true;
	}

	/**
	 * <p>
	 * Make sure, that the poseidon.lib configuration parameter is set before initializing any other
	 * classloader. Allows dynamic detection of the Poseidon installation directory for plugins.
	 * </p>
	 */
	public static void setPoseidonLibProperty() {

		// A value that is already set, for example from the command line, is kept unchanged.
		if (System.getProperty("poseidon.lib") != null) {
			return;
		}

		ClassLoader loader = Poseidon.class.getClassLoader();
		URL url;
		try {
			// Every manifest visible to the class loader is read, and only those whose magic
			// attribute equals the core module id are used.
			Enumeration resources = loader.getResources("META-INF/MANIFEST.MF");
			while (resources.hasMoreElements()) {
				url = (URL) resources.nextElement();
				Manifest mf;
				InputStream in = url.openStream();
				try {
					mf = new Manifest(in);
				} finally {
					in.close();
				}
				Attributes mainAttr = mf.getMainAttributes();
				if (mainAttr.getValue(PoseidonModuleDescription.TAG_MAGIC) != null) {
					if (mainAttr.getValue(PoseidonModuleDescription.TAG_MAGIC).equals(
							"com.belvidex.poseidon.core")) {
						String manifestFile = url.getFile();
						// For a jar URL the file part looks like
						// "file:/opt/app/lib/poseidonCore.jar!/META-INF/MANIFEST.MF". Cutting
						// after the first colon and before the jar name gives "/opt/app/lib/",
						// trailing slash included.
						String env = manifestFile.substring(manifestFile.indexOf(":") + 1,
								manifestFile.indexOf("poseidonCore.jar"));
						// Literal plus signs are escaped first because URLDecoder turns "+" into a
						// space; this way "C++" survives while %20 still decodes to a space.
						env = URLDecoder.decode(env.replaceAll("\\+", "%2B"), "UTF-8");
						// If several manifests match, the last one read sets the property.
						System.setProperty("poseidon.lib", env);
					}

				}
			}
		} catch (IOException ioe) {
			// An I/O failure is only logged, and poseidon.lib stays unset.
			LogManager.log.info("IOException while setting poseidon.lib.");
		}
	}

	/**
	 * <p>
	 * Initialize the environment.
	 * </p>
	 */
	public static void initEnvironment() {
		Environment.setConfigDirName(Utils.getConfigDir());
		Environment.setConfigFileName("Poseidon.properties");
		Environment.setLogFileName("Poseidon.log");
		// The directory and file names are set before the environment is marked initialized, and
		// the key prefix is applied afterwards.
		Environment.setIsInitialized(true);

		// Initialize configuration using the prefix "poseidon" (placed before any configuration key).
		Configuration.setKeyPrefix("poseidon");
	}

}
