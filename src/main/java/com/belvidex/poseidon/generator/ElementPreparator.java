package com.belvidex.poseidon.generator;

import java.util.Map;

/**
 * Interface for classes implementing the preparation of 
 * a given list of elements.
 *
 */
public interface ElementPreparator {
	/**
	 * Turns a model element into its PreparedElement. Failures surface as PreparationException.
	 */
	PreparedElement prepare(Object element) throws PreparationException;
	
	void init();
	
	boolean checkEnabled();
	
	void setCheckEnabled(boolean truth);
	
	String check(Object element) throws PreparationCheckingException;
	
	Map getPreparedElements();
	
	PreparedElement getPreparedElement(Object element);
	
	void addPreparedElement(Object element, PreparedElement prepared);

	/**
	 * Maps an element class to the PreparedElement class that prepares it.
	 */
	Map getPreparedElementClassMap();
	
	Class getPreparedElementClass(Class elementClass);
	
	PreparedElement getPreparedElementInstance(Class elementClass);
	
	void addPreparedElementClass(Class key, Class value);
	
	/**
	 * Rebuilds the class map from the built-in entries plus any external maps the strategy
	 * accepts.
	 */
	void reloadPreparedElementClasses();
	
	/**
	 * Register external element preparator classes. The work the same way
	 * as the static classes. <b>Note</b>: if there is more then one preparator
	 * for the same element, the last registered preparator wins. 
	 * 
	 * @param id A unique id for this lib. This is for the case that
	 *           {@link #removeExternalElementClasses(String)} is called.
	 * @param externalClasses The map with the external classes.
	 */
	void addExternalElementClasses(String id, Map externalClasses);
	
	/**
	 * Will remove the selected external entry library.
	 * 
	 * @param id The ID of the external library.
	 */
	void removeExternalElementClasses(String id);
	
	/**
	 * Defines the strategy that lets the preparator system decide whether
	 * an external preparation class of a external classlib is to be used or
	 * not.
	 * 
	 * @param strategy The strategy.
	 */
	void setExternalPreparationClassStrategy(ExternalEntryStrategy strategy);	
}
