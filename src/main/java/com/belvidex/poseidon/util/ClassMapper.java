package com.belvidex.poseidon.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple class that maps a source class to a target class, even if the source 
 * class has not been registered, but provides different interfaces, or
 * extends a different superclass. 
 */
public class ClassMapper
{
    private Map targets = new HashMap();
    /**
     * Holds only successful resolutions, inherited ones included. Misses are walked again on every
     * call.
     */
    private Map cache = new HashMap();
    
    /**
     * Registers target for source class.
     */
    public void register(Class source, Class target) {
        if (source == null) {
            throw new IllegalArgumentException("source class must not be null");
        } else if (target == null) {
            throw new IllegalArgumentException("target class must not be null");
        }
        
        targets.put(source, target);
        // Cached entries may derive from other mappings, so any registration change drops them
        // all.
        cache.clear();
    }
    
    /**
     * Unregisters source class and its associated target class.
     */
    public void unregister(Class source) {
        if (source == null) {
            throw new IllegalArgumentException("source class must not be null");
        }
        
        targets.remove(source);
        cache.clear();
    }
    
    /**
     * Resolves target class for specified source class. This method takes into
     * account the super class and implemented interfaces. If no unambigious 
     * mapping is found, the first match is returned.
     */
    public Class resolve(Class source) {
        Class target = (Class) cache.get(source);
        if (target == null) {
            target = (Class) targets.get(source);
            if (target == null) {
                // Interfaces are tried in declaration order, each one recursively, before the
                // superclass. An interface mapping therefore wins over a superclass mapping.
                Class[] interfaces = source.getInterfaces();
                int c = 0;
                while ((target == null) && (c < interfaces.length)) {
                    target = resolve(interfaces[c]);
                    c++;
                }
                
                if (target == null) {
                    Class superClass = source.getSuperclass();
                    // Null for Object, interfaces and primitives, which ends the walk.
                    if (superClass != null) {
                        target = resolve(superClass);
                    }
                }
            }
            
            if (target != null) {
                cache.put(source, target);
            }
        }
        
        return target;
    }
}
