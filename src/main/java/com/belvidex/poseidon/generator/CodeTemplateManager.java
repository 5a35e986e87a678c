package com.belvidex.poseidon.generator;

import java.util.List;

/**
 * Template manager interface for management of code templates in Poseidon.
 * 
 */
public interface CodeTemplateManager {

    // ---------------------------------------------------------
    // public methods 
    // ---------------------------------------------------------    
    
	/**
	 * Returns a list of typical templates for this node
	 * 
	 * @param elementOrPredicate
	 * @return list of code templates
	 */
	public List getCodeTemplates(Object elementOrPredicate);

	/** 
	 * Returns a list of templates for a predicate/attribute
	 * 
	 * @param element
	 * @param predicate
	 * @return list of code templates
	 */
	public List getCodeTemplatesForPredicate(Object element, Object predicate);

	/**
	 * Adds a template for the defined class (POJO) and the target element type
	 * in the model (UML).
	 * 
	 * @param classMapping
	 * @param template
	 */
	public void addCodeTemplate(Class classMapping, CodeTemplate template);

    /**
     * Adds a template for the defined class (POJO) and the target element type
     * in the model (UML).
     * 
     * @param classMapping
     * @param template
     * @param unencrypted true if the template is stored unencrypted
     */
	public void addCodeTemplate(Class classMapping, CodeTemplate template, boolean unencrypted);	
	
    /**
     * Adds a template for the defined class (POJO) and the target element type
     * in the model (UML).
     * 
     * @param classMapping
     * @param template
     * @param element element predicate
     * @param unencrypted true if the template is stored unencrypted
     * @param replace
     */
    public void addCodeTemplate(Class classMapping, CodeTemplate template, Object element, boolean unencrypted, boolean replace);



    /**
     * Removes a template from the list of typical templates used by the defined
     * class.
     * @param classMapping
     * @param template
     */
    public void removeCodeTemplate(Class classMapping, CodeTemplate template); 


    /**
     * Removes a template from the list of typical templates used by the defined
     * class for particular element
     * @param classMapping
     * @param template
     * @param element element predicate
     */
    public void removeCodeTemplate(Class classMapping, CodeTemplate template, Object element);

    /**
     * Removes the template for the specified element.
     * 
     * @param classMapping
     * @param predicate
     */
    public void removeCodeTemplatesForPredicate(Class classMapping, Object predicate);
    

    
    /**
     * Delete all CodeTemplates.
     * 
     * @param classMapping
     */
    public void removeAllCodeTemplates(Class classMapping);
    
    
	
	
}
