package org.pelvilix.util.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * What a manifest says about a part of the program. A manifest describes a part when its main
 * attributes carry TAG_MAGIC; the value is the part's code base name (the core's is
 * "com.belvidex.poseidon.core"). TAG_INSTALL names the class that installs the part.
 */
public class PoseidonModuleDescription {

    public static final String TAG_MAGIC = "Poseidon-Module";
    public static final String TAG_NAME = "Poseidon-Module-Name";
    public static final String TAG_INSTALL = "Poseidon-Module-Install";
    public static final String TAG_VERSION = "Poseidon-Module-Version";
    public static final String TAG_ORDER = "Poseidon-Module-Order";
    public static final String TAG_DESCRIPTION = "Poseidon-Module-Description";

    /** The code base name of the core, which is no part to install. */
    public static final String CORE_CODEBASE = "com.belvidex.poseidon.core";

    private String codebase;
    private String name;
    private String installClass;
    private String description;
    private int version;
    private int order;
    private URL source;

    public PoseidonModuleDescription(Attributes attributes, URL source) {
        this.source = source;
        codebase = attributes.getValue(TAG_MAGIC);
        name = attributes.getValue(TAG_NAME);
        if (name == null) name = codebase;
        installClass = attributes.getValue(TAG_INSTALL);
        description = attributes.getValue(TAG_DESCRIPTION);
        if (description == null) description = "";
        version = parseInt(attributes.getValue(TAG_VERSION), -1);
        order = parseInt(attributes.getValue(TAG_ORDER), 100);
    }

    /** Reads the description from a manifest file; null when it describes no part. */
    public static PoseidonModuleDescription read(URL manifestUrl) throws IOException {
        InputStream in = manifestUrl.openStream();
        try {
            return fromManifest(new Manifest(in), manifestUrl);
        } finally {
            in.close();
        }
    }

    /** The description of the manifest's part; null for the core or a manifest of no part. */
    public static PoseidonModuleDescription fromManifest(Manifest manifest, URL source) {
        if (manifest == null) return null;
        Attributes main = manifest.getMainAttributes();
        String magic = main.getValue(TAG_MAGIC);
        if (magic == null || CORE_CODEBASE.equals(magic) || main.getValue(TAG_INSTALL) == null) {
            return null;
        }
        return new PoseidonModuleDescription(main, source);
    }

    private static int parseInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getCodebase() { return codebase; }
    public String getName() { return name; }
    public String getInstallClass() { return installClass; }
    public String getDescription() { return description; }
    public int getVersion() { return version; }
    public int getOrder() { return order; }
    public URL getSource() { return source; }

    public String toString() {
        return name;
    }
}
