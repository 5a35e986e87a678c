package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.ui.CheckNode;

import java.util.List;
import java.util.Map;

/**
 * Contract a controller drives. It sets up with init, prepares elements, then generates per
 * template between the generatePre and generatePost hooks.
 */
public interface Generator {
    
    /**
     * Pre-preparation method for an element. Can be overwritten to unlock
     * some context awareness of the preparation as the prepare(element)
     * method does not allow for any context parameter.
     * 
     * @param element The element to prepare
     * @param templatePath The path of the template to use
     * @param context An arbitrary object that can be used to carry context
     */
    void preparePre(Object element, String templatePath, Object context);

    /**
     * Post-preparation. Can be used to undo what has been done
     * in the preparePre method.
     * @param element The element to prepare
     * @param templatePath The path of the template to use
     * @param context An arbitrary object that can be used to carry context
     */
    void preparePost(Object element, String templatePath, Object context);
    
    /**
     * Presetting before generation has taken place for a given template.
     * 
     * @param templatePath The path of the template to use
     */
    void generatePre(String templatePath);

    /**
     * Post-processing of a generation for one template. 
     * @param templatePath The path of the template to use
     */
    void generatePost(String templatePath);

    
    /**
     * Answers the preparator being used with the Generator to 
     * prepare the object tree.
     * 
     * @return The preparator.
     */
    ElementPreparator getPreparator();
	
	/**
	 * Will initialize local data structures.
	 */
	void init();

	/**
	 * Preparation errors reach the caller as PreparationException.
	 */
	void prepareFromRootElement(CheckNode tree) throws PreparationException;
    
	CodeTemplateManager getTemplateManager();
	
	void setTemplateManager(CodeTemplateManager manager);
	
	/**
	 * Looks up the template for an element. The Class overload below does the same by type.
	 */
	CodeTemplate getCodeTemplate(Object element);
    
    /**
     * Returns a CodeTemplate for a given object class.
     * 
     * @param clazz The class
     * @return The template.
     */
    CodeTemplate getCodeTemplate(Class clazz);
	
	/**
	 * Adds a code template to the generator.
	 * 
	 * @param classifierClass
	 * @param template
	 */
	void addCodeTemplate(Class classifierClass, CodeTemplate template);
    
    /**
     * Adds a code template to the generator.
     * 
     * @param classifierClass
     * @param template
     * @param add If TRUE, will add even if key already exists
     */
    void addCodeTemplate(Class classifierClass, CodeTemplate template, boolean add);
    
    /**
     * Adds a library collection of external libraries to the generator.
     * This is for useful for language approaches that have some concept
     * of modules.
     * 
     * @param id An id for this group. It is used by the
     *           {@link #removeExternalLibraries(String)} method to remove
     *           external libraries.
     * @param lib The list of external libraries.
     */
    void addExternalLibraries(String id, List lib);
    
    /**
     * Adds a library collection of external libraries to the generator.
     * This is for useful for language approaches that have some concept
     * of modules.
     * 
     * @param lib The list of external libraries.
     * @param force Whether a record with the same key is to be replaced or not
     */
    void addExternalLibraries(String key, List lib, boolean force);
    
    
    /**
     * Will remove the selected external entry library.
     * 
     * @param id The ID of the external library.
     */
    void removeExternalLibraries(String id);
    
	/**
	 * Generates code for the given element.
	 */
	String generateTarget(Object element, String language);
	
    String generateTarget(Object filter, Object bool, int mode);

    /**
     * Returns a list of results, and takes a context object like the prepare hooks.
     */
    List generateTargets(Object element, String language, Object context);

	/**
	 * Returns the file name to a given object.
	 * 
	 * @param element The element to retrieve the filename for.
	 * @return The filename.
	 */
	String getFilenameForElement(Object element, String language);
	
	String getPlainFilenameForElement(Object element, String language);
	
	/**
	 * Returns a map with the file names for the given element.
	 * 
	 * @param element The element to get the map for
	 * @param language The language to generate
	 * @return
	 */
	Map getFilenamesForElement(Object element, String language);
    
    /**
     * CoreGeneratorController.reloadMacros iterates this list and casts each entry to String, so
     * it must not be null.
     */
    List getMacroLibraries();
    
	boolean addMacroLibrary(String library);
    
	boolean addMacroLibrary(String library, boolean noEncryption);
    
	boolean removeMacroLibrary(String library);
    

	/**
	 * Sets the external library strategy. This is to decide whether a
	 * a given external library whould be used for generation.
	 * 
	 * @param strategy The strategy.
	 */
	void setExternalLibraryStrategy(ExternalEntryStrategy strategy);
	
	void setTemplateStrategy(TemplateStrategy strategy);
	
    /**
     * Returns whether the current code generator makes uses of predicates in the generation or not.
     * @return TRUE if using predicates, FALSE if not
     */
    boolean usesPredicates();
}
