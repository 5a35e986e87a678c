/*
 * Writes an integer, a boolean and a string through the configuration service and saves them. It
 * checks that the file holds them as properties under prefixed, dot-joined key names. It then
 * overwrites one value in memory and reloads, so the saved values must come back from disk. Keys
 * are built from a prefix and name parts, including by extending an existing key.
 * getAllEntriesMatching is expected to return only the entries under a given name.
 */
package com.belvidex.services.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvidex.services.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class ConfigurationTest {
    @Test
    public void valuesAreSavedAndLoadedBack() throws Exception {
        // The configuration file is chosen once per program run; other tests of this run may
        // have chosen it already.
        try {
            // Asking for the path throws IllegalStateException until a directory and a file name
            // have been set, and only in that case does the test pick a fresh temporary directory.
            Environment.getConfigFilePath();
        } catch (IllegalStateException notYetChosen) {
            Environment.setConfigDirName(Files.createTempDirectory("config").toFile().getPath());
            Environment.setConfigFileName("Poseidon.properties");
        }
        Configuration.setKeyPrefix("poseidon");
        // With prefix poseidon, makeKey("configTest", "diagram", "width") is stored as
        // poseidon.configTest.diagram.width, as the property check below confirms.
        ConfigurationKey width = Configuration.makeKey("configTest", "diagram", "width");
        ConfigurationKey autoCritique = Configuration.makeKey("configTest", "autocritique");
        // A key made from another key appends its part: configTest.java plus generate gives
        // poseidon.configTest.java.generate.
        ConfigurationKey generate = Configuration.makeKey(Configuration.makeKey("configTest", "java"), "generate");

        // The key is absent, so the given default 640 comes back unchanged.
        assertFalse(Configuration.keyExists(width));
        assertEquals(640, Configuration.getInteger(width, 640));
        Configuration.setInteger(width, 800);
        Configuration.setBoolean(autoCritique, true);
        Configuration.setString(generate, "true");
        assertTrue(Configuration.save());

        Properties stored = new Properties();
        // Reading the file with plain Properties checks the stored format independently of
        // Configuration's own loader.
        stored.load(new FileInputStream(Environment.getConfigFilePath()));
        assertEquals("800", stored.getProperty("poseidon.configTest.diagram.width"));
        assertEquals("true", stored.getProperty("poseidon.configTest.java.generate"));

        // Overwriting width with 1 before load makes the next assert prove that load read 800 back
        // from the file.
        Configuration.setInteger(width, 1);
        assertTrue(Configuration.load());
        assertEquals(800, Configuration.getInteger(width));
        assertTrue(Configuration.getBoolean(autoCritique));
        Map java = Configuration.getAllEntriesMatching("poseidon.configTest.java");
        // Only generate lies under poseidon.configTest.java, so the map holds exactly one entry.
        assertEquals(1, java.size());
        assertEquals("true", java.get("poseidon.configTest.java.generate"));
    }
}
