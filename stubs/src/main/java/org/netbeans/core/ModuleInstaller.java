// Stand-in for the NetBeans core class org.netbeans.core.ModuleInstaller: written from the project's calls, not from the library's source.
package org.netbeans.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

/**
 * Keeps the list of installed module jars. Installing a jar checks that it can be opened as a
 * jar and adds it to the list once; loading the module's classes is left to the program's own
 * plugin installer.
 */
public final class ModuleInstaller {
    private static final List moduleJars = new ArrayList();

    private ModuleInstaller() {
    }

    /** The installed module jars (File), in the order they were installed. */
    public static List getModuleJars() {
        synchronized (moduleJars) {
            return Collections.unmodifiableList(new ArrayList(moduleJars));
        }
    }

    /**
     * Installs the module jar. The flag the core takes with it is not needed by this stand-in.
     *
     * @throws IOException if the file is not a readable jar
     */
    public static void installFromFile(File file, boolean flag) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("No module jar: " + file);
        }
        new JarFile(file).close();
        File jar = file.getCanonicalFile();
        synchronized (moduleJars) {
            if (!moduleJars.contains(jar)) {
                moduleJars.add(jar);
            }
        }
    }
}
