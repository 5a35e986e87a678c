package com.belvidex.poseidon.util;

import com.belvidex.services.logging.LogManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Simple class that creates instances for source classes, by looking up
 * corresponding target classes in the corresponding mapping that is
 * maintained by this class.
 */
public class InstanceCache
{
    /**
    *  A listener that is notified whenever a new instance is created. 
    *
    */
   public interface InstanceListener {
       /**
        * Called whenever a new instance is created.
        * 
        * @param newInstance the new object instance
        */
       void onCreated(Object newInstance);
   }
    
    private ClassMapper classMap = new ClassMapper();
    /**
     * Keyed by target class, so all sources that resolve to the same target share one instance.
     */
    private Map instances = new HashMap();
    private InstanceListener listener;
    
    /**
     * Creates new instance cache.
     */
    public InstanceCache() {
        this(null);
    }
    
    public InstanceCache(InstanceListener listener) {
        this.listener = listener;
    }
    
    /**
     * Registers target for source class.
     */
    public void register(Class source, Class target) {
        classMap.register(source, target);
        // Mappings may now resolve differently, so every cached instance is dropped, not only this
        // source's.
        clear();
    }
    
    /**
     * Unregisters source class and its associated target class.
     */
    public void unregister(Class source) {
        classMap.unregister(source);
        clear();
    }
    
    /**
     * Returns an instance for the specified source class. The object is
     * created if it does not exist yet.
     */
    public Object getInstance(Class source) {
        Object instance = null;
        Class target = classMap.resolve(source);
        if (target != null) {
            instance = instances.get(target);
            if (instance == null) {
                try {
                    // Needs a no-argument constructor of any visibility. setAccessible lets
                    // private ones be used.
                    Constructor constructor = target.getDeclaredConstructor();
                    constructor.setAccessible(true);
                        
                    instance = constructor.newInstance();
                    
                    // Stored before the listener runs, so the listener can already find it through
                    // getExisting.
                    instances.put(target, instance);
                    
                    if (listener != null) {
                        listener.onCreated(instance);
                    }
                }
                catch (InstantiationException ex) { 
                    // On any failure nothing is cached and null is returned, so the next call
                    // tries again. Exceptions thrown by the constructor itself arrive as
                    // InvocationTargetException.
                    LogManager.log.error("[InstanceCache] Cannot instantiate " +
                            "target class: " + target.getName(), ex);
                }
                catch (IllegalAccessException ex) { 
                    LogManager.log.error("[InstanceCache] Cannot instantiate " +
                            "target class: " + target.getName(), ex);
                }
                catch (NoSuchMethodException ex) {
                    LogManager.log.error("[InstanceCache] Cannot instantiate " +
                            "target class: " + target.getName(), ex);
                }
                catch (InvocationTargetException ex) {
                    LogManager.log.error("[InstanceCache] Cannot instantiate " +
                            "target class: " + target.getName(), ex);
                }
            }
        }
        
        // Also null when no target resolves for the source.
        return instance;
    }
    
    /**
     * Get existing instance by source class.
     */
    public Object getExisting(Class source) {
        // Never creates an instance and never notifies the listener.
        Object instance = null;
        Class target = classMap.resolve(source);
        if (target != null) {
            instance = instances.get(target);
        }
        
        return instance;
    }
    
    /**
     * Returns unique instances currently in cache.
     */
    public Set getInstances() {
        // Returns a copy. Changing it leaves the cache untouched.
        return new HashSet(instances.values());
    }
    
    /**
     * Clears instance cache.
     */
    public void clear() {
        instances.clear();
    }
}
