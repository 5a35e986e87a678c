package com.belvidex.poseidon;

import com.belvidex.poseidon.util.LocaleSwitcher;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.PoseidonProductInfo;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.plugin.PoseidonModuleInstaller;
import org.pelvilix.util.plugin.PoseidonTopManager;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * The program in a JVM of its own with its own home folder, for what ends the program or needs a
 * fresh start. As main: "-click A,B,..." starts Poseidon.main with the remaining arguments and
 * clicks the buttons with these texts one after the other as their windows show, telling each
 * window it saw ("SHOWN ...") and a main window that opens ("MAIN WINDOW", then it ends with 3);
 * "-start" starts the program behind the licence check as Running does and tells what the main
 * window shows: its language ("LOCALE ..."), its diagrams ("DIAGRAM ...") and the names of its menu items ("ITEM ...");
 * "-open FILE" starts it so with the project file named on the
 * command line and tells the project it shows ("PROJECT ...", see describe); "-exit A,B,..."
 * starts it so, marks the project changed, chooses File > Exit and clicks the buttons.
 */
public final class Child {
    private Child() {
    }

    /** Runs the child with the home folder; gives its exit code and then its output. */
    public static Object[] run(File home, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("--add-opens");
        cmd.add("java.desktop/javax.swing.plaf.metal=ALL-UNNAMED");
        cmd.add("-Duser.home=" + home.getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Child.class.getName());
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        long end = System.currentTimeMillis() + 120000;
        byte[] buf = new byte[8192];
        while (System.currentTimeMillis() < end) {
            while (in.available() > 0) {
                out.write(buf, 0, in.read(buf));
            }
            if (p.waitFor(100, TimeUnit.MILLISECONDS)) {
                break;
            }
        }
        if (p.isAlive()) {
            p.destroyForcibly();
            throw new AssertionError("the program did not end:\n" + out);
        }
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new Object[] { p.exitValue(), out.toString() };
    }

    /** The start behind the licence check, as Running does it, with these command line arguments. */
    private static void startBehindTheCheck(String[] args) {
        PoseidonCoreStarter.setStandalone(true);
        PoseidonCoreStarter.initEnvironment();
        // as Poseidon.initStandalone does first
        LocaleSwitcher.initLocalization();
        PoseidonCoreStarter.ensureConfigDirectories();
        Configuration.load();
        PoseidonCoreStarter.initCoreComponents();
        ArgoRegistry.getInstance().addProduct("PoseidonCE", new PoseidonProductInfo());
        PoseidonTopManager.get();
        PoseidonCoreStarter.initCommon(args);
        PoseidonModuleInstaller.initialize(
            new File(Utils.getInstallationDirectory() + File.separator + "lib" + File.separator + "ext"),
            new File(Utils.getConfigDir(), "ext"), 50, 30);
        PoseidonModuleInstaller.autoLoadModules();
        Poseidon.finishStart(true);
    }

    /**
     * The project's classes and associations, its diagrams and their figs (kind, owner, and
     * place or ends), sorted, on one line.
     */
    public static String describe(Project p) {
        List<String> items = new ArrayList<String>();
        for (Object o : ((Model) p.getModel()).getOwnedElement()) {
            if (o instanceof UmlClass || o instanceof UmlAssociation) {
                items.add((o instanceof UmlClass ? "class " : "association ") + ((ModelElement) o).getName());
            }
        }
        for (Object d : p.getDiagrams()) {
            for (Object o : ((Diagram) d).getContents()) {
                Fig f = (Fig) o;
                items.add(((Diagram) d).getName() + " " + f.getClass().getSimpleName() + " " + name(f)
                          + (f instanceof FigEdge
                             ? " " + name(((FigEdge) f).getSourceFigNode()) + "-" + name(((FigEdge) f).getDestFigNode())
                             : " " + f.getX() + "," + f.getY() + "," + f.getWidth() + "," + f.getHeight()));
            }
        }
        Collections.sort(items);
        return items.toString();
    }

    private static String name(Fig f) {
        return f != null && f.getOwner() instanceof ModelElement ? ((ModelElement) f.getOwner()).getName() : null;
    }

    public static void main(String[] args) throws Exception {
        if ("-main".equals(args[0])) {
            // "-main CLASS": runs the main of that test class, for what may freeze the program
            try {
                Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            System.out.flush();
            Runtime.getRuntime().halt(0);
        }
        if ("-start".equals(args[0])) {
            startBehindTheCheck(new String[] {"-nosplash"});
            SwingUtilities.invokeAndWait(() -> { });
            ProjectBrowser pb = ProjectBrowser.getInstance();
            Project p = ArgoRegistry.getInstance().getProject();
            System.out.println("LOCALE " + Locale.getDefault() + " " + UIManager.getString("OptionPane.cancelButtonText"));
            System.out.println("VISIBLE " + pb.isVisible() + " TITLE " + pb.getTitle());
            for (Object d : p.getDiagrams()) {
                System.out.println("DIAGRAM " + d.getClass().getSimpleName() + " " + d
                                   + (d == pb.getCurrentDiagram() ? " SHOWN" : ""));
            }
            for (int i = 0; i < pb.getJMenuBar().getMenuCount(); i++) {
                javax.swing.JMenu menu = pb.getJMenuBar().getMenu(i);
                for (int k = 0; k < menu.getItemCount(); k++) {
                    if (menu.getItem(k) != null) {
                        System.out.println("ITEM " + menu.getItem(k).getName());
                    }
                }
            }
            System.out.flush();
            Runtime.getRuntime().halt(0);
        }
        if ("-open".equals(args[0])) {
            startBehindTheCheck(new String[] {"-nosplash", args[1]});
            for (int i = 0; i < 300 && (ArgoRegistry.getInstance().getProject() == null
                                        || ArgoRegistry.getInstance().getProject().getURL() == null); i++) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(() -> { });
            System.out.println("PROJECT " + describe(ArgoRegistry.getInstance().getProject()));
            System.out.flush();
            Runtime.getRuntime().halt(0);
        }
        final boolean exit = "-exit".equals(args[0]);
        final String[] clicks = args[1].split(",");
        Thread watcher = new Thread(() -> {
            try {
                for (String text : clicks) {
                    Window w = Dialogs.waitFor(Window.class, x -> (x instanceof ProjectBrowser && !exit)
                        || (!(x instanceof ProjectBrowser)
                            && Dialogs.find(x, AbstractButton.class, b -> text.equals(b.getText())) != null));
                    if (w instanceof ProjectBrowser) {
                        break;
                    }
                    JOptionPane pane = Dialogs.find(w, JOptionPane.class, x -> true);
                    System.out.println("SHOWN " + w.getClass().getSimpleName()
                                       + (w instanceof JDialog ? " " + ((JDialog) w).getTitle() : "")
                                       + (pane != null ? " " + pane.getMessage() : ""));
                    System.out.flush();
                    AbstractButton b = Dialogs.find(w, AbstractButton.class, x -> text.equals(x.getText()));
                    SwingUtilities.invokeLater(() -> b.doClick());
                    for (int i = 0; i < 100 && w.isShowing(); i++) {
                        Thread.sleep(100);
                    }
                }
                if (exit) {
                    Thread.sleep(30000);
                } else {
                    Dialogs.waitFor(ProjectBrowser.class, x -> true);
                }
                System.out.println("MAIN WINDOW");
                System.out.flush();
                Runtime.getRuntime().halt(3);
            } catch (Throwable t) {
                t.printStackTrace();
                Runtime.getRuntime().halt(4);
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        if (exit) {
            startBehindTheCheck(new String[] {"-nosplash"});
            ArgoRegistry.getInstance().getProject().setNeedsSave(true);
            SwingUtilities.invokeLater(() -> Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "Exit").doClick());
            watcher.join();
        }
        String[] rest = new String[args.length - 2];
        System.arraycopy(args, 2, rest, 0, rest.length);
        Poseidon.main(rest);
    }
}
