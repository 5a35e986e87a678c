/*
 * Keeps the prepared result for each element and a map from element classes to PreparedElement
 * classes; subclasses supply prepare. init must run before the other methods, because it creates
 * the maps, drops any external strategy and calls the initPreparedElementClasses hook, where
 * subclasses register their class pairs. reloadPreparedElementClasses rebuilds the class map from
 * that hook and then adds the external maps the strategy accepts. getPreparedElementInstance looks
 * up the class for an element and instantiates it with its no-argument constructor.
 */
package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ElementPreparatorImpl implements ElementPreparator {
    
    private boolean checkEnabled;
    
    /**
     * Maps each element to its PreparedElement; check reads its results from here.
     */
    private Map preparedElements;
    
    private Map preparedElementClassMap;
    
    /**
     * Keyed by external library id; each value is a map from element class to prepared class.
     */
    private Map externalElements;
    
    private ExternalEntryStrategy externalStrategy;
	
	/**
	 * Standard constructor.
	 */
	public ElementPreparatorImpl() {
	}

    /**
     * @see com.belvidex.poseidon.generator.ElementPreparator#checkEnabled()
     */
    public boolean checkEnabled() {
        return this.checkEnabled;
    }

    /**
     * @see com.belvidex.poseidon.generator.ElementPreparator#setCheckEnabled(boolean)
     */
    public void setCheckEnabled(boolean truth) {
        this.checkEnabled = truth; 
    }

	/**
	 * Will initialize local data structures.
	 */
	public void init() {
		// Also discards any registered external classes, so addExternalElementClasses only has an
		// effect after init.
		this.preparedElements = new HashMap();
		this.preparedElementClassMap = new HashMap();
		this.externalElements = new HashMap();
		this.externalStrategy = null;
		initPreparedElementClasses();
	}
	
	public Map getPreparedElements() {
		return this.preparedElements;
	}

	public PreparedElement getPreparedElement(Object element) {
		return (PreparedElement)preparedElements.get(element);
	}
	
	public void addPreparedElement(Object element, PreparedElement prepared) {
		preparedElements.put(element, prepared);
	}

    public Map getPreparedElementClassMap() {
        return this.preparedElementClassMap;
    }
    
	/**
	 * Builds a throwaway instance of elementClass with its no-argument constructor and looks that
	 * instance up. Any failure, such as an abstract class or a missing public constructor, is
	 * logged and gives null.
	 */
	public Class getPreparedElementClass(Class elementClass) {
		try {
			return this.getPreparedElementClass(elementClass.newInstance());
		} catch (Exception e) {
			LogManager.log.error("Exception when trying to simulate Poseidon V1.4.1.");
			return null;
		}
	}
    
    /**
     * Scans the keys in map iteration order and returns the value for the first key that
     * Utils.isIdenticalClass accepts for the element's class. Because the map is a HashMap, which
     * key wins when several would match is not fixed. Returns null when no key matches.
     */
    public Class getPreparedElementClass(Object element) {
        Iterator it = this.preparedElementClassMap.keySet().iterator();
        
        while (it.hasNext()) {
            Class elementClass = (Class)it.next();
            if (Utils.isIdenticalClass(element.getClass(), elementClass)) {
                return (Class)this.getPreparedElementClassMap().get(elementClass);
            }
        }
        
        // if here, element Class is not in the map, return null
        return null;
    }
    
    public void addPreparedElementClass(Class elementClass, Class preparedClass) {
        this.getPreparedElementClassMap().put(elementClass, preparedClass);
    }
    
    public void addExternalElementClasses(String id, Map externalClasses) {
    	this.externalElements.put(id, externalClasses);
    }
    
    public void removeExternalElementClasses(String id) {
    	this.externalElements.remove(id);
    }
    
    public PreparedElement getPreparedElementInstance(Class elementClass) {
    	try {
    		return this.getPreparedElementInstance(elementClass.newInstance());
    	} catch (Exception e) {
    		LogManager.log.error("Exception when trying to simulate Poseidon V1.4.1.");
    		return null;
    	}
    }
    
    /**
     * Returns an instance of the PreparedElement class for the given
     * element.
     * 
     * @param element
     * @return the new instance, or null if none is available
     */
    public PreparedElement getPreparedElementInstance(Object element) {
        PreparedElement ret = null;
        Class clazz = this.getPreparedElementClass(element);
        
        if (clazz == null) {
            LogManager.log.debug("[ElementPreparatorImpl] No preparedElementInstance for class "+element.getClass().getName()+" available.");
            return null;
        }
        
        try {
            // Needs a no-argument constructor; if instantiation fails, a warning is logged and
            // null is returned, as in the no-class case.
            ret = (PreparedElement)clazz.newInstance();
        } catch (Exception e) {
            LogManager.log.warn("Could not find preparator class for "+element.getClass().getName(), e);
        }
        return ret;
    }
    
    public void reloadPreparedElementClasses() {
    	// The fresh map drops any classes added earlier with addPreparedElementClass unless the
    	// hook registers them again.
    	this.preparedElementClassMap = new HashMap();
    	this.initPreparedElementClasses();
        if (this.externalElements.size() > 0) {
        	Iterator it = this.externalElements.keySet().iterator();
        	while (it.hasNext()) {
        		String id = (String)it.next();
        		if (this.useExternalEntries(id)) {
        			// putAll lets an external entry replace the hook's entry for the same element
        			// class; among several accepted libraries, the one iterated last wins.
        			this.preparedElementClassMap.putAll((Map)this.externalElements.get(id));
        		}
        	}
        }
    }
    
    protected boolean useExternalEntries(String id) {
    	// With no strategy set, no external library is used.
    	if (this.externalStrategy == null) {
    		return false;
    	}
    	return this.externalStrategy.usePreparationClassesFrom(id);
    }
    
    /**
     * Initializes necessary data structures. Subclasses register their
     * prepared element classes here with
     * 
     * <code>
     * this.addPreparedElementClass(elementClass, preparedClass);
     * </code>  
     *
     */
    protected void initPreparedElementClasses() {
    }

	public void setExternalPreparationClassStrategy(ExternalEntryStrategy strategy) {
		this.externalStrategy = strategy;
	}

	/**
	 * Checks the already prepared element of the given element.
	 */
	public String check(Object element) throws PreparationCheckingException {
		// Throws when prepare has not stored a result for this element; otherwise the prepared
		// element's own check supplies the text.
		PreparedElement prepared = (PreparedElement)this.getPreparedElements().get(element);
		if (prepared == null) {
			throw new PreparationCheckingException("prepared element of "+element+" is null", element);
		}
		return prepared.check();
	}

	public abstract PreparedElement prepare(Object element) throws PreparationException;
}
