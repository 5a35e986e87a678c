package org.pelvilix.util.plugin;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.pelvilix.ui.SplashScreen;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the parts (plug-ins) of the program and starts them.
 * <p>
 * A part is described by a manifest whose main attributes carry
 * PoseidonModuleDescription.TAG_MAGIC and name the class that installs it. Such manifests are
 * looked for in two places: the part jars in the module directory (lib/ext of the installation),
 * which are registered with the core's ModuleManager and loaded with a class loader of their own,
 * and the part manifests the program carries on its class path under MODULE_MANIFEST_DIR (one
 * "*.mf" file per part). The parts are started in the order their manifests give.
 * <p>
 * Which parts were installed, in which version and whether they are switched on is kept in
 * installedModules.xml in the configuration directory.
 */
public class PoseidonModuleInstaller {

    /** Where the program's own part manifests lie on the class path. */
    public static final String MODULE_MANIFEST_DIR = "META-INF/modules/";

    private static File moduleDirectory = null;
    private static File configDirectory = null;
    private static int progressStart = 0;
    private static int progressRange = 0;

    /** The parts by code base name, in start order. */
    private static Map items = new HashMap();
    private static List itemList = new ArrayList();

    /** From installedModules.xml: code base name -> {version, enabled}. */
    private static Map installed = new HashMap();

    private PoseidonModuleInstaller() {
    }

    /**
     * @param moduleDir the directory with part jars
     * @param configDir the directory for the parts' own settings
     * @param progressStart the splash screen progress when loading starts
     * @param progressRange how far the progress moves while the parts are started
     */
    public static void initialize(File moduleDir, File configDir, int progressStart, int progressRange) {
        moduleDirectory = moduleDir;
        configDirectory = configDir;
        PoseidonModuleInstaller.progressStart = progressStart;
        PoseidonModuleInstaller.progressRange = progressRange;
        if (configDir != null && !configDir.exists()) {
            configDir.mkdirs();
        }
        readInstalledModules();
    }

    public static File getModuleDirectory() {
        return moduleDirectory;
    }

    public static File getConfigDirectory() {
        return configDirectory;
    }

    /** Finds every part and starts those that are not switched off. */
    public static void autoLoadModules() {
        List found = new ArrayList();
        findJarModules(found);
        findClassPathModules(found);

        Collections.sort(found, new Comparator() {
            public int compare(Object o1, Object o2) {
                PoseidonModuleItem a = (PoseidonModuleItem) o1;
                PoseidonModuleItem b = (PoseidonModuleItem) o2;
                int d = a.getDescription().getOrder() - b.getDescription().getOrder();
                return d != 0 ? d : a.getName().compareTo(b.getName());
            }
        });

        int n = found.size();
        for (int i = 0; i < n; i++) {
            PoseidonModuleItem item = (PoseidonModuleItem) found.get(i);
            if (items.containsKey(item.getCodebase())) continue;
            items.put(item.getCodebase(), item);
            itemList.add(item);
            SplashScreen.showStatus("Loading " + item.getName());
            Object[] state = (Object[]) installed.get(item.getCodebase());
            if (state == null || ((Boolean) state[1]).booleanValue()) {
                LogManager.log.info("[PoseidonModuleInstaller] starting " + item.getName());
                item.setEnabled(true);
            }
            if (n > 0) SplashScreen.showProgress(progressStart + (progressRange * (i + 1)) / n);
        }
        storeInstalledModules();
    }

    /** The part with this code base name, or null. */
    public static PoseidonModuleItem getByName(String codebase) {
        return (PoseidonModuleItem) items.get(codebase);
    }

    /** All parts found, in start order. */
    public static List getModules() {
        return Collections.unmodifiableList(itemList);
    }

    private static int installedVersion(String codebase) {
        Object[] state = (Object[]) installed.get(codebase);
        return state == null ? -1 : ((Integer) state[0]).intValue();
    }

    /** The part jars of the module directory, registered with the core's module manager. */
    private static void findJarModules(List found) {
        if (moduleDirectory == null || !moduleDirectory.isDirectory()) return;
        File[] files = moduleDirectory.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (!f.isFile() || !f.getName().toLowerCase().endsWith(".jar")) continue;
            try {
                JarFile jar = new JarFile(f);
                Manifest mf;
                try {
                    mf = jar.getManifest();
                } finally {
                    jar.close();
                }
                PoseidonModuleDescription d = PoseidonModuleDescription.fromManifest(mf, f.toURL());
                if (d == null) continue;
                PoseidonTopManager.get().getModuleManager().create(f, null, false, false);
                ClassLoader loader = new URLClassLoader(new URL[] { f.toURL() },
                                                        PoseidonModuleInstaller.class.getClassLoader());
                found.add(new PoseidonModuleItem(d, loader, installedVersion(d.getCodebase())));
            } catch (IOException e) {
                LogManager.log.warn("[PoseidonModuleInstaller] cannot read " + f, e);
            }
        }
    }

    /** The part manifests on the class path. */
    private static void findClassPathModules(List found) {
        ClassLoader loader = PoseidonModuleInstaller.class.getClassLoader();
        List manifests = new ArrayList();
        try {
            Enumeration dirs = loader.getResources(MODULE_MANIFEST_DIR);
            while (dirs.hasMoreElements()) {
                listManifests((URL) dirs.nextElement(), manifests);
            }
            // a jar without directory entries: look into the jar this class came from
            if (manifests.isEmpty()) {
                URL self = loader.getResource(PoseidonModuleInstaller.class.getName().replace('.', '/') + ".class");
                if (self != null && "jar".equals(self.getProtocol())) {
                    String s = self.toExternalForm();
                    listManifests(new URL(s.substring(0, s.indexOf("!/") + 2) + MODULE_MANIFEST_DIR), manifests);
                }
            }
        } catch (IOException e) {
            LogManager.log.warn("[PoseidonModuleInstaller] cannot search the class path", e);
        }
        Iterator it = manifests.iterator();
        while (it.hasNext()) {
            URL url = (URL) it.next();
            try {
                PoseidonModuleDescription d = PoseidonModuleDescription.read(url);
                if (d != null) {
                    found.add(new PoseidonModuleItem(d, loader, installedVersion(d.getCodebase())));
                }
            } catch (IOException e) {
                LogManager.log.warn("[PoseidonModuleInstaller] cannot read " + url, e);
            }
        }
    }

    /** Adds the URLs of the "*.mf" files in the directory (a file directory or a jar directory). */
    private static void listManifests(URL dir, List result) throws IOException {
        if ("file".equals(dir.getProtocol())) {
            File d = new File(java.net.URLDecoder.decode(dir.getPath(), "UTF-8"));
            String[] names = d.list();
            if (names == null) return;
            java.util.Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                if (names[i].endsWith(".mf")) result.add(new File(d, names[i]).toURL());
            }
        } else if ("jar".equals(dir.getProtocol())) {
            URLConnection c = dir.openConnection();
            if (!(c instanceof JarURLConnection)) return;
            c.setUseCaches(false);
            JarFile jar = ((JarURLConnection) c).getJarFile();
            String base = dir.toExternalForm();
            String jarBase = base.substring(0, base.indexOf("!/") + 2);
            try {
                Enumeration entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = ((JarEntry) entries.nextElement()).getName();
                    if (name.startsWith(MODULE_MANIFEST_DIR) && name.endsWith(".mf")
                        && name.indexOf('/', MODULE_MANIFEST_DIR.length()) < 0) {
                        URL u = new URL(jarBase + name);
                        if (!result.contains(u)) result.add(u);
                    }
                }
            } finally {
                jar.close();
            }
        }
    }

    private static File installedModulesFile() {
        return new File(Utils.getConfigDir(), "installedModules.xml");
    }

    /** Reads installedModules.xml: &lt;modules&gt;&lt;module codebase version enabled/&gt;... */
    private static void readInstalledModules() {
        installed.clear();
        File f = installedModulesFile();
        if (!f.isFile()) return;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            NodeList list = doc.getElementsByTagName("module");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                int version = -1;
                try {
                    version = Integer.parseInt(e.getAttribute("version"));
                } catch (NumberFormatException nfe) {
                }
                boolean enabled = !"false".equals(e.getAttribute("enabled"));
                installed.put(e.getAttribute("codebase"), new Object[] { new Integer(version), Boolean.valueOf(enabled) });
            }
        } catch (Exception e) {
            LogManager.log.warn("[PoseidonModuleInstaller] cannot read " + f, e);
        }
    }

    /** Writes the parts and their state to installedModules.xml. */
    static synchronized void storeInstalledModules() {
        File f = installedModulesFile();
        if (f.getParentFile() == null || !f.getParentFile().isDirectory()) return;
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            try {
                w.write("<?xml version='1.0'?>\n<modules>\n");
                Iterator it = itemList.iterator();
                while (it.hasNext()) {
                    PoseidonModuleItem item = (PoseidonModuleItem) it.next();
                    int version = item.isEnabled() ? item.getVersion() : item.getInstalledVersion();
                    w.write("  <module codebase=\"" + item.getCodebase() + "\" version=\"" + version
                            + "\" enabled=\"" + item.isEnabled() + "\"/>\n");
                }
                w.write("</modules>\n");
            } finally {
                w.close();
            }
        } catch (IOException e) {
            LogManager.log.warn("[PoseidonModuleInstaller] cannot write " + f, e);
        }
    }
}
