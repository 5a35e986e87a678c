package com.belvidex.poseidon;

import com.belvidex.poseidon.licensing.KeyManager;
import com.belvidex.poseidon.ui.LafManager;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.poseidon.ui.TipOfTheDayDialog;
import com.belvidex.poseidon.util.LocaleSwitcher;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.PoseidonProductInfo;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.AcceptLicense;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SplashScreen;
import org.pelvilix.util.SwingUtil;
import org.pelvilix.util.plugin.PoseidonModuleInstaller;
import org.pelvilix.util.plugin.PoseidonTopManager;
import org.tigris.gef.base.ModeSelect;

/**
 * This runnable class is used to start Poseidon as standalone Swing application.
 */
public class Poseidon
{
    /**
     * The usual main method. Prepares the environment and starts
     * the standalone application.
     *
     * @param args The command line arguments.
     */
    public static void main(String[] args)
    {
        PoseidonCoreStarter.setStandalone(true);
        PoseidonCoreStarter.initEnvironment();
        initStandalone(args);
    }

    /**
     * Initializes the standalone version of Poseidon.
     */
    public static void initStandalone(String[] args)
    {
         //init the language to use
        LocaleSwitcher.initLocalization();

        // ensure that the Poseidon security manager gets installed
        System.setSecurityManager(new PoseidonSecurityManager());

        // prints log of the start of the system and some environment info
        PoseidonCoreStarter.printStartLog(args);

        // store the lib directory in a system property
        PoseidonCoreStarter.setPoseidonLibProperty();

        // determine the OS and set the right properties
        Utils.setOsSpecifics();

        // install proper look-and-feel
        LafManager.init();

        // check if the java-version can be used with poseidon
        if (!PoseidonCoreStarter.checkJavaVersion())
            System.exit(0);

        // ensure that all write-directories are created and exist
        if (!PoseidonCoreStarter.ensureConfigDirectories())
            System.exit(0);

        // ensure that the topManager gets initialized
        if (PoseidonCoreStarter.isCE())
            PoseidonTopManager.get();

        // PELVILIX: ask the user if he agrees with the license terms on the first start
        LogManager.log.debug("Show license text...");
        // A regular file named Poseidon.properties is the only proof that the license was
        // accepted. A directory with that name does not count, and deleting the file brings the
        // license dialog back on the next start.
        File configDir = new File(Utils.getConfigDir());
        File prefsFile = new File(configDir, "Poseidon.properties");
        if (prefsFile.exists() && prefsFile.isFile())
        {
            // ok, the license was accepted before
            ArgoRegistry.getInstance().setLicenseState("accepted");
        }
        else
        {
            // display license text
            AcceptLicense acceptLicense = new AcceptLicense();
            ((PoseidonDialog) acceptLicense).show();
            if (acceptLicense.wasAccepted() == true)
            {
                // ok, license was accepted
                try
                {
                    // so create an empty preferences-file for the future
                    // and store the state, so we won't ask again
                    prefsFile.createNewFile();
                    // The state is set only after the file was created. If creation fails, the
                    // program exits before the state is set. createNewFile returns false instead
                    // of throwing when the file already exists.
                    ArgoRegistry.getInstance().setLicenseState("accepted");
                }
                catch (Exception e)
                {
                    // get out with an error-msg and advices about permissions
                    String[] messageArgs = { prefsFile.getPath() } ;
                    LogManager.log.error(e);
                    LogManager.log.error("Could not create preferences file. Check " +
                    		"permissions for directory poseidon.");
                    JOptionPane.showMessageDialog(
                        new JFrame(), MessageFormat.format(Localizer.get(
                                "Core", "checkPermissions"), messageArgs));
                    // The program exits with status 0 even on this error path, as it does on every
                    // other exit here.
                    System.exit(0);
                }
            }
        }

        // check the license-state
        if (ArgoRegistry.getInstance().getLicenseState().equals("accepted") == false)
        {
            // it was declined, so delete the preferences file and the config directory
            if (ArgoRegistry.getInstance().getLicenseState().equals("declined") == true)
            {
                prefsFile.delete();
                // File.delete removes a directory only if it is empty. The results of both deletes
                // are ignored.
                configDir.delete();
            }

            // ok, as the license was not accepted, get out of here !
            System.exit(0);
        }

        // load the properties
        Configuration.load();

        // ====================== initialize components ================================================
        PoseidonCoreStarter.initCoreComponents();
        // ====================== /initialize components ================================================

        // PELVILIX: and right here we continue with some of the PelviLix-Core stuff!

        // register the product
        String product = "PoseidonCE";
        ArgoRegistry.getInstance().addProduct(product, new PoseidonProductInfo());

        // now check the license,
        KeyManager.get().checkLicenseKeys();

        // This call is made for every edition, whereas the call above is made only for CE.
        PoseidonTopManager.get();

        // this part is at last the common init stuff
        PoseidonCoreStarter.initCommon(args);

        // we need an installedModules.xml to be present,
        // so check it, if it's not already there, create it.
        File installedModules = new File(configDir, "installedModules.xml");
        // An existing file is kept as it is, and its content is never checked.
        if (!installedModules.exists())
        {
            try
            {
                // This is the minimal document: an XML declaration and an empty modules root
                // element.
                String defaultXmlContent = "<?xml version='1.0'?>\n<modules>\n</modules>\n";
                FileWriter writer = new FileWriter(installedModules);
                writer.write(defaultXmlContent);
                writer.close();
            }
            catch (IOException ioEx)
            {
                // get out with an error-msg and advices about permissions
                String[] messageArgs = { installedModules.getPath() } ;
                LogManager.log.error(ioEx);
                LogManager.log.error("Could not create installedModules.xml file. Check " +
                        "permissions for directory poseidon.");
                JOptionPane.showMessageDialog(
                    new JFrame(), MessageFormat.format(Localizer.get(
                            "Core", "checkPermissions"), messageArgs));
                System.exit(0);
            }
        }

        //	first, initialize the plugin infrastructure
        File extConfigDir = new File(Utils.getConfigDir() + File.separator + "ext" );

        PoseidonModuleInstaller.initialize(
        		new File(Utils.getInstallationDirectory() + File.separator + "lib" + File.separator + "ext"),
                extConfigDir, 50, 30);

        //	then attach all those plugins that are easy detectable
        PoseidonModuleInstaller.autoLoadModules();
        // Modules are loaded before the main window opens, so they are in place when the first
        // project is shown.
        finishStart(true);

        ProjectBrowser.getInstance().loadPerspectives();

        // tell GEF whether we are running on Mac OS
        ModeSelect.isMacintoshUser = Utils.isMacOs();
    }

    /**
     * Shows the initial project, optionally the main window, and
     * finishes the start of the critic system.
     *
     * @param showMainWindow whether the main window is made visible
     */
    public static void finishStart(boolean showMainWindow)
    {
        SplashScreen.showProgress(90);
        SplashScreen.showStatus("Opening Main Window");

        final ProjectBrowser instance = ProjectBrowser.getInstance();
        final Project project = ArgoRegistry.getInstance().getProject();

        // The save flag is reset after the initial diagram is added, so that this diagram does not
        // count as an unsaved change.
        project.addInitialDiagram();

        // a freshly created project should not have the changes flag set
        project.setNeedsSave(false);

        instance.setTitle("Untitled");
        instance.showProject(project);

        // check, if there is a file to open passed via the cmdline,
        // if yes, try to open it
        if (PoseidonCoreStarter.getProjectFileToOpen() != null)
        {
            // The file is opened on the event dispatch thread, as the menu actions do: its
            // progress dialog and the loading worker meet there.
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // If opening fails, the error is only logged, and startup continues
                            // with the untitled project.
                            Utils.openProjectFile(PoseidonCoreStarter.getProjectFileToOpen(),
                                    ProjectBrowser.getInstance());
                        }
                        catch (IOException ioex)
                        {
                            LogManager.log.error("[Poseidon] Exception caught while opening project: ", ioex);
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                LogManager.log.error("[Poseidon] Exception caught while opening project: ", ex);
            }
        }

        SplashScreen.showProgress(100);
        if (showMainWindow)
        {
            // show the main window on the event dispatch thread
            try
            {
                // invokeAndWait blocks until the window is visible. It throws an Error if called
                // on the event dispatch thread, and the catch below does not catch that Error. So
                // finishStart must be called from another thread, as main does.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        ProjectBrowser.getInstance().setVisible(true);
                    }
                });
            }
            catch (Exception ex3)
            {
                LogManager.log.error("Got Exception while displaying ProjectBrowser", ex3);
                System.exit(0);
            }
        }

        // hide the splash screen on the event dispatch thread
        try
        {
            // The splash screen is hidden only after the main window is shown, and it is hidden
            // even when showMainWindow is false.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    SplashScreen.hide();
                }
            });
        }
        catch (Exception ex2)
        {
            LogManager.log.error("Got Exception while finishing start", ex2);
            System.exit(0);
        }

        // check whether we display the tips on start of the application
        if (Configuration.getBoolean(ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED, true))
        {
            // The tips are shown when the configuration key is absent.
            TipOfTheDayDialog.showIt();
        }

        // check if the product runs as evaluation and inform the user if necessary
        if (KeyManager.get().runsAsEvaluation("PoseidonCE") && !"CE".equals("CE"))
        {
            SwingUtil.showConfirmDialog(ProjectBrowser.getInstance(),
                    Localizer.get("Core", "evaluationLimit"), Localizer.get("Core", "evalLimitTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
        }

        // finish the critic system start

        // we need to let the critiquing system know the root of the model because of the
        // critics that will search model elements to do their job
        Designer.getInstance().setCritiquingRoot(project);

        // The critiquing root is set first, so these updates and automatic critiquing work on the
        // shown project.
        Designer.getInstance().updateCriticStatusFromConfiguration();
        Designer.getInstance().updateDecisionStatusFromConfiguration();
        // Automatic critiquing is on unless the configuration turns it off.
        boolean autocritique = Configuration.getBoolean(ConfigurationKeys.KEY_AUTOCRITIQUE_ENABLED, true);
        Designer.getInstance().setAutoCritique(autocritique);
    }

    // we initialize the log4j-subsystem as soon as possible here;
    // without an explicit configuration all logging is switched off
    static {
       // This block runs when the class is loaded, so before main. It only acts when no log4j
       // configuration is given. BasicConfigurator adds a console appender, and the OFF threshold
       // then silences it, along with every other logger.
       if (System.getProperty("log4j.configuration") == null) {
            BasicConfigurator.configure();
            Category.getRoot().getLoggerRepository().setThreshold(Level.OFF);
       }
    }

}
