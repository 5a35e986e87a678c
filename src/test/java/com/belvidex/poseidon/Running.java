package com.belvidex.poseidon;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.PoseidonProductInfo;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.plugin.PoseidonModuleInstaller;
import org.pelvilix.util.plugin.PoseidonTopManager;

/**
 * Starts the program once for all tests, as Poseidon.initStandalone does after the licence
 * acceptance and the licence key check, in a configuration folder of its own.
 */
public final class Running {
    private static boolean started;

    private Running() {
    }

    public static synchronized ProjectBrowser start() throws Exception {
        if (!started) {
            File home = Files.createTempDirectory("poseidon-home").toFile();
            System.setProperty("poseidon.user.dir.CE", new File(home, "poseidon").getPath());
            PoseidonCoreStarter.setStandalone(true);
            PoseidonCoreStarter.initEnvironment();
            PoseidonCoreStarter.ensureConfigDirectories();
            // EditorInstall copies the completion files out of its jar unless they are there; run
            // from a class folder there is no jar, so they are put there as an installed program has them.
            File completion = new File(Utils.getConfigDir(), "resources");
            completion.mkdirs();
            new File(completion, "jdk13.jcs").createNewFile();
            new File(completion, "jdk13.jcb").createNewFile();
            Configuration.load();
            PoseidonCoreStarter.initCoreComponents();
            ArgoRegistry.getInstance().addProduct("PoseidonCE", new PoseidonProductInfo());
            PoseidonTopManager.get();
            PoseidonCoreStarter.initCommon(new String[] {"-nosplash"});
            PoseidonModuleInstaller.initialize(
                new File(Utils.getInstallationDirectory() + File.separator + "lib" + File.separator + "ext"),
                new File(Utils.getConfigDir(), "ext"), 50, 30);
            PoseidonModuleInstaller.autoLoadModules();
            Poseidon.finishStart(true);
            ProjectBrowser.getInstance().loadPerspectives();
            started = true;
        }
        return ProjectBrowser.getInstance();
    }

    public static Project project() {
        return ArgoRegistry.getInstance().getProject();
    }

    /** File > New, without asking to save the project shown. */
    public static void newProject() throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            project().setNeedsSave(false);
            org.pelvilix.ui.ActionNewProject.getInstance().actionPerformed(null);
        });
    }
}
