package com.belvidex.poseidon.generator;

import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.velocity.app.VelocityEngine;

/**
 * The entry node for retrieving generators.
 *
 */
public class GeneratorFactory {

    /**
     * The map containing the GeneratorController implementations
     * per language.
     */
    private Map generatorControllers;
    
    /**
     * Contains the configuration entries of the Poseidon code generation system; It maps
     * these entries (having their keys, like "poseidon.codeGen.java.generate")
     * to their values (like "true").
     */
    private Map configuration;
    
    /**
     * Listeners are notified by fireGenerationDone. A listener is registered at most once.
     */
    private List actionListeners;
    
    /**
     * Paths registered here are answered true by treatAsUnencrypted. The list may hold duplicates,
     * and remove drops only one copy.
     */
    private List unencrypted;
    
    private static GeneratorFactory instance = null;

    /**
     * This constant is for preventing typing errors concerning
     * all the configuration entries.
     */
    public static final String CONFIGURATION_PREFIX = "poseidon.codeGen.";
    
	private VelocityEngine velocityEngine = null;
    
    /**
     * To be called by the controllers when they are registering themselves.
     * 
     * @param languageName the name of the language to be generated 
     * @param controller the generator controller responsible for the language
     */
    public boolean addGeneratorController(String languageName, GeneratorController controller) {
        // A later registration for the same language replaces the earlier controller. The return
        // value reports presence after the put.
        if (this.generatorControllers.containsKey(languageName)) {
            this.generatorControllers.remove(languageName);
        }
        this.generatorControllers.put(languageName, controller);
        return this.generatorControllers.containsKey(languageName);
    }
    
    public void addActionListener(ActionListener l) {
    	if (!this.actionListeners.contains(l)) {
    		this.actionListeners.add(l);
    	}
    }
    
    public void removeActionListener(ActionListener l) {
    	this.actionListeners.remove(l);
    }
    
    public void removeAllListeners() {
    	this.actionListeners.clear();
    }
    
    public boolean treatAsUnencrypted(String templatePath) {
    	return this.unencrypted.contains(templatePath);
    }

    public void addUnencryptedTemplateOrLibrary(String path) {
    	this.unencrypted.add(path);
    }
    
    public void removeUnencryptedTemplateOrLibrary(String path) {
    	this.unencrypted.remove(path);
    }
    
    /**
     * Removes the language from the registered generator controllers and
     * changes the configuration file.
     * @param languageName the language's name
     * @return true, if the language is removed
     */
    public boolean removeGeneratorController(String languageName) {
        this.generatorControllers.remove(languageName);
        // A missing entry reads as an empty string, so the comparison below is false rather than
        // throwing.
        String generatorEntry = this.getConfigurationEntry(CONFIGURATION_PREFIX + languageName + ".generate");
        LogManager.log.debug("[" + this.getClass().getName() + "] generate entry = " + generatorEntry);
        if (generatorEntry.equals("true")) {
            // Turning a language off switches the java entry on, so some generator stays enabled.
            this.setConfigurationEntry(CONFIGURATION_PREFIX + languageName + ".generate", "false");
            this.setConfigurationEntry(CONFIGURATION_PREFIX + "java" + ".generate", "true");
        }
        return !this.generatorControllers.containsKey(languageName);
    }

    public void addMacroLibrary(String absolutePath) {
        this.addMacroLibrary(absolutePath, false);
    }
    
    /**
     * Registers a library with macros to the VelocityEngine. Logs an error
     * when library cannot be loaded by Velocity.
     * @param absolutePath
     * @param unencrypted
     */
    public void addMacroLibrary(String absolutePath, boolean unencrypted) {
        if (unencrypted) {
        	// Removing before adding keeps a single entry for the path.
        	this.unencrypted.remove(absolutePath);
            this.unencrypted.add(absolutePath);
        }
        try {
            // Loading the template makes the engine read the library. The loaded template is not
            // kept, and a failure is only logged.
            velocityEngine.getTemplate(absolutePath);
        } catch (Exception e) {
            LogManager.log.error("[" + getClass() + "] exception caught while adding macro library!", e);
        }
    }

    public void removeMacroLibrary(String absolutePath) {
    	this.unencrypted.remove(absolutePath);
    }
    
    public List getMacroLibraries() {
        return null;
    }

    VelocityEngine getVelocityEngine() {
		return this.velocityEngine;
	}

    /**
     * From the GUI. Delegates reloading of macros to the GeneratorController
     * (via Velocity, of course)
     *
     */
    public void reloadMacros() {
		// Every reload starts from a new, uninitialised engine. The controller's
		// initVelocityRuntime initialises it. Without a controller the engine stays uninitialised.
		this.velocityEngine = new VelocityEngine();
		GeneratorController controller = this.getGeneratorController();
		if (controller == null) {
		    return;
		}
		if (controller instanceof CoreGeneratorController) {
			controller.reloadMacros();
		}
    }
    
    public String getLanguage() {
        return this.getConfigurationEntry(CONFIGURATION_PREFIX + "language");
    }
    
    public void setLanguage(String language) {
        this.setConfigurationEntry(CONFIGURATION_PREFIX + "language", language);
    }
    
    /**
     * Get the active generator controller (which has same name as the first-level
     * node of the tree).
     * @return the generator controller that is active, or null, if no such controller registered
     */
    public GeneratorController getGeneratorController() {
        // Collects every controller whose "generate" entry is "true" under the current language
        // prefix. A single match is returned; none or several give null.
        String prefix = CONFIGURATION_PREFIX + this.getLanguage();
        Map genEntries = Configuration.getAllEntriesMatching(prefix);
        List activeGenerators = new ArrayList();
        Iterator it = genEntries.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            if (key.indexOf("generate") > -1) {
                if (genEntries.get(key).equals("true")) {
                    StringBuffer gen = new StringBuffer();

                    // The first two tokens and the last are dropped. For example,
                    // "poseidon.codeGen.java.generate" builds "java.", and the trailing dot is cut
                    // below to give "java".
                    StringTokenizer st = new StringTokenizer(key, ".");
                    st.nextToken();
                    st.nextToken();
                    while (st.hasMoreTokens()) {
                        String nxt = st.nextToken();
                        if (st.hasMoreTokens()) {
                            gen.append(nxt);
                            gen.append(".");
                        }
                    }
                    String active = gen.toString();
                    GeneratorController ct = this.getGeneratorController(active.substring(0, active.length() - 1));
                    if (ct != null) {
                        activeGenerators.add(ct);
                    }
                }
            }
        }
        if (activeGenerators.size() > 1) {
            return null;
        }
        else if (activeGenerators.size() == 0) {
        	return null;
        }
        GeneratorController generatorController = (GeneratorController)activeGenerators.get(0);
        return generatorController;
        
    }

    public void fireGenerationDone() {
    	if (this.actionListeners == null || this.actionListeners.size() == 0) {
    		return;
    	}
    	// Listeners run in registration order on the calling thread, each with the same event.
    	ActionEvent event = new ActionEvent(this, 999, "GenerationDone");
    	Iterator it = this.actionListeners.iterator();
    	while (it.hasNext()) {
    		ActionListener al = (ActionListener)it.next();
    		al.actionPerformed(event);
    	}
    }
    
    public Map getConfiguration() {
        return this.configuration;
    }

    public void updateConfiguration() {
        // Replaces the cached map wholesale with all entries under the prefix.
        this.configuration = Configuration.getAllEntriesMatching(CONFIGURATION_PREFIX);
    }
    
    private GeneratorFactory() {
        this.generatorControllers = new HashMap();
        this.configuration = new HashMap();
        this.actionListeners = new ArrayList();
        this.unencrypted = new ArrayList();
        
        this.velocityEngine = new VelocityEngine();
    }

    public static GeneratorFactory getInstance() {
        if (instance == null) {
        	// The instance is assigned before the steps below. reloadMacros reaches
        	// initVelocityRuntime, which calls getInstance again, and must get this same object.
        	// Configuration is loaded first because finding the controller reads the language
        	// entry.
        	instance = new GeneratorFactory();
            instance.updateConfiguration();
            instance.reloadMacros();
        }
        return instance;
    }    
    
    public String getConfigurationEntry(String key) {
        if (this.configuration.containsKey(key)) {
            return (String)this.configuration.get(key);
        }
        else {
            // Missing keys give an empty string, never null.
            return "";
        }
    }
   
    public GeneratorController getGeneratorController(String language) {
        return (GeneratorController)this.generatorControllers.get(language);
    }
    
    /**
     * @return Returns a String containing the source file extensions for the current
     * language.
     */
    public String getSourceExtension() {
        String sourceExtension = this.getConfigurationEntry(CONFIGURATION_PREFIX + this.getLanguage() 
							+ ".sourceFileSuffix");
        return sourceExtension;
    }
    
    public List getSourceExtensionList() {
    	// Splits on spaces, commas, semicolons and colons. ".java, .jav" gives [".java", ".jav"],
    	// and an empty entry gives an empty list.
    	StringTokenizer st = new StringTokenizer(this.getSourceExtension(), " ,;:");
    	List sources = new ArrayList();
    	while (st.hasMoreTokens()) {
    		sources.add(st.nextToken());
    	}
    	return sources;
    }
    
    public String getCompiledExtension() {
        String compiledExtension = this.getConfigurationEntry(CONFIGURATION_PREFIX + this.getLanguage() 
			+ ".compileFileSuffix");
        return compiledExtension;
    }

    public void setConfigurationEntry(String key, String value) {
        // Writes both the local cache and the global configuration, so the value survives
        // updateConfiguration.
        this.configuration.put(key, value);
        Configuration.setValue(key, value);
    }

}
