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
        File dir = Files.createTempDirectory("config").toFile();
        Environment.setConfigDirName(dir.getPath());
        Environment.setConfigFileName("Poseidon.properties");
        Configuration.setKeyPrefix("poseidon");
        ConfigurationKey width = Configuration.makeKey("gui", "diagram", "width");
        ConfigurationKey autoCritique = Configuration.makeKey("cognitive", "autocritique");
        ConfigurationKey generate = Configuration.makeKey(Configuration.makeKey("codeGen", "java"), "generate");

        assertFalse(Configuration.keyExists(width));
        assertEquals(640, Configuration.getInteger(width, 640));
        Configuration.setInteger(width, 800);
        Configuration.setBoolean(autoCritique, true);
        Configuration.setString(generate, "true");
        assertTrue(Configuration.save());

        Properties stored = new Properties();
        stored.load(new FileInputStream(new File(dir, "Poseidon.properties")));
        assertEquals("800", stored.getProperty("poseidon.gui.diagram.width"));
        assertEquals("true", stored.getProperty("poseidon.codeGen.java.generate"));

        Configuration.setInteger(width, 1);
        assertTrue(Configuration.load());
        assertEquals(800, Configuration.getInteger(width));
        assertTrue(Configuration.getBoolean(autoCritique));
        Map codeGen = Configuration.getAllEntriesMatching("poseidon.codeGen");
        assertEquals(1, codeGen.size());
        assertEquals("true", codeGen.get("poseidon.codeGen.java.generate"));
    }
}
