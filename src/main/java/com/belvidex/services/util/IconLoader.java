/*
 * Finds image resources by name under registered location prefixes and caches the resulting
 * ImageIcon by name. A lookup tries each extension in order and, for each one, every registered
 * location, stopping at the first URL the class loader resolves. The location methods strip a
 * leading slash so stored prefixes match the form used to build resource paths. The cache and
 * location set are static and shared by all callers.
 */
package com.belvidex.services.util;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class IconLoader {

    /**
     * Keyed by name only, so the loader and description used on the first successful lookup decide
     * what every later call for that name returns.
     */
    private static Map _cache = new HashMap();
    
    private static Set _locations = new HashSet();
    
    /**
     * Extension order wins over location order: a .png at any location is taken before a .gif
     * anywhere.
     */
    private static String[] _extensions = {".png", ".gif", ".jpg", ".jpeg"};

    /**
     * Loads an ImageIcon using the ClassLoader of this class.
     * 
     * @param name The location of the resource within the ClassLoader (without extension)
     * @return the ImageIcon or <code>null</code>
     */
    public static ImageIcon get(String name) {
        return get(name, "", IconLoader.class.getClassLoader());
    }
    
    public static ImageIcon get(String name, ClassLoader loader) {
        return get(name, "", loader);
    }

    /**
     * Uses the system class loader, unlike the single-argument overload.
     */
    public static ImageIcon get(String name, String description) {
        return get(name, description, ClassLoader.getSystemClassLoader()); 
    }

    public static ImageIcon get(String name, String description, ClassLoader loader) {
        ImageIcon icon = null;
        // Misses are not cached, so an unknown name repeats the full search each call; with no
        // locations registered nothing is found and null is returned.
        if(!_cache.containsKey(name)) {
            URL url = null;
            for(int i=0; i<_extensions.length; i++) { // search for an extension
                String s = _extensions[i];
                for (Iterator iterator = _locations.iterator(); iterator.hasNext();) {
                    String location = (String) iterator.next();
                    // For example location "icons" and name "save" first try "icons/save.png".
                    url = loader.getResource(location+"/"+name+s);
                    if(url != null) {
                        break;
                    }
                }
                if(url != null) { // already found
                    break;
                }
            }
            if(url != null) {
                icon = new ImageIcon(url, description);
                _cache.put(name, icon);
            }
        }
        else {
            icon = (ImageIcon) _cache.get(name);
        }
        return icon;
    }

    public static void addResourceLocation(String location) {
        // Class loader resource paths take no leading slash, so "/icons" is stored as "icons".
        if(location.startsWith("/")) {
            location = location.substring(1);
        }
        _locations.add(location);
    }
    
    public static void removeResourceLocation(String location) {
        if(location.startsWith("/")) {
            location = location.substring(1);
        }
        _locations.remove(location);
    }
    
    public static boolean containsLocation(String location) {
        if(location.startsWith("/")) {
            location = location.substring(1);
        }
        return _locations.contains(location);
    }
    
}
