package com.belvidex.services.i18n;

import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 *
 * <p>A localized string in the application is retrieved using a "tag"
 * (e.g. the name of the package of a plugin) and a key (e.g. "label.save").
 * <p>It is possible to register listeners ({@link Listener}), that will be
 * informed if the default locale changes. Clients for displaying strings
 * should register at the <code>Localizer</code> and update their strings if
 * the locale changed.
 * <p>The method {@link #setLocale(Locale)} will change the default locale
 * in all resource bundles. {@link #setLocale(Locale)} will fire a locale
 * changed event to all registered listeners so that their dependent strings
 * can be updated.
 *
 *
 */
public class Localizer {

    /**
     * Listeners are held weakly as keys with null values. A listener that nothing else references
     * stops being notified without removeListener, so callers must keep their own reference.
     */
    private static Map _listeners = new WeakHashMap();
    
    /**
     * Registration records, kept so that setLocale can load every bundle again for a new default
     * locale.
     */
    private static Set _bundleInfos = new HashSet();
    
    /**
     * Holds exactly the bundle currently mapped to each tag; addResourceBundleInt removes the
     * bundle it replaces.
     */
    private static Set _bundles = new HashSet();
    
    private static Map _bundleByTag = new HashMap();

    private Localizer() {
        super();
    }

    /**
     * 
     * A Component that wants to localize its strings, icons, etc. and has an
     * registered Listener will be notified through <code>localeChanged</code>
     * if the default Locale changed.
     * 
     *
     */
    public interface Listener {
        void localeChanged();
    }

    /** 
     * 
     * Register a Component at the Localizer 
     * 
     */
    public static void addListener(Listener listener) {
        _listeners.put(listener, null);
    }

    public static void removeListener(Listener listener) {
        _listeners.remove(listener);
    }

    /**
     * Notification order follows the WeakHashMap, not the order of registration.
     */
    private static void fireLocaleChanged() {
        Set entries = _listeners.keySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            Listener l = (Listener) iterator.next();
            // Skips a null key, which addListener(null) would store.
            if (l != null) {
                l.localeChanged();
            }
        }
    }
    
    /**
     * Set a locale as default on all resource bundles et al. and then notify
     * all registered Listeners.
     *
     */
    public static void setLocale(Locale locale) {
        // An equal locale does nothing: no reload and no event.
        if(!Locale.getDefault().equals(locale)) {
            // The default must be set first, because addResourceBundleInt loads each bundle for
            // Locale.getDefault().
            Locale.setDefault(locale);
            
            // Both maps are emptied so that only bundles loaded for the new locale remain.
            _bundles.clear();
            _bundleByTag.clear();
            
            // reload all bundles
            for (Iterator iterator = _bundleInfos.iterator(); iterator.hasNext(); ) {
                BundleInfo info = (BundleInfo) iterator.next();
                addResourceBundleInt(info);
            }
            
            // Listeners run after every bundle has been reloaded, so get() inside localeChanged
            // already returns strings of the new locale.
            fireLocaleChanged();
        }
    }

    /**
     * Removes only the first record with this tag. An unknown tag changes nothing.
     */
    public static void removeResourceBundle(String tag) {
        for (Iterator iterator = _bundleInfos.iterator(); iterator.hasNext(); ) {
            BundleInfo info = (BundleInfo) iterator.next();
            if(info._tag.equals(tag)) {
                ResourceBundle resourceBundle = (ResourceBundle) _bundleByTag.remove(tag);
                _bundles.remove(resourceBundle);
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Register a Resource Bundle at the Localizer with a tag. To retrieve
     * localized Strings the tag must be used as a namespace.
     * <br>e.g. get("com.belvidex.sample", "label.save")
     *
     * @param tag A unique tag to retrieve localized Strings from e.g. com.belvidex
     * @param baseName The bundle basename, e.g. resources.strings
     * @throws MissingResourceException
     */
    public static void addResourceBundle(String tag, String baseName)
    throws MissingResourceException {
        // The loader of this class is the default loader for bundles.
        addResourceBundle(tag, baseName, Localizer.class.getClassLoader());
    }

    /**
     * Register a Resource Bundle at the Localizer with a tag. To retrieve
     * localized Strings the tag must be used as a namespace.
     * <br>e.g. get("com.belvidex.sample", "label.save")
     *
     * Resource Bundles registered in different
     * ClassLoaders can be located by the ClassLoader.
     *
     * @param tag A unique tag to retrieve localized Strings from e.g. com.belvidex
     * @param baseName The bundle basename, e.g. resources.strings
     * @param loader The ClassLoader that loads the resources
     * @throws MissingResourceException
     */
    public static void addResourceBundle(String tag, String baseName, ClassLoader loader)
    throws MissingResourceException {
        BundleInfo info = new BundleInfo(tag, baseName, loader);
        // The bundle is loaded before the record is stored, so a MissingResourceException leaves
        // nothing registered.
        addResourceBundleInt(info);
        for (Iterator iterator = _bundleInfos.iterator(); iterator.hasNext(); ) {
            BundleInfo other = (BundleInfo) iterator.next();
            if(other._tag.equals(info._tag) && !other._baseName.equals(info._baseName)) {
                iterator.remove();
            }
        }
        // BundleInfo equality ignores the class loader. Re-adding the same tag and base name
        // therefore keeps the first record, and its loader, for later reloads.
        _bundleInfos.add(info);
    }
    
    /**
     * Loads the bundle for the current default locale and makes it the only bundle for its tag.
     */
    private static void addResourceBundleInt(BundleInfo info) throws MissingResourceException {
        ResourceBundle bundle = ResourceBundle.getBundle(info._baseName, Locale.getDefault(), info._classLoader);
        
        ResourceBundle old = (ResourceBundle) _bundleByTag.get(info._tag);
        if(old != null) {
            _bundles.remove(old);
        }
        
        _bundleByTag.put(info._tag, bundle);
        _bundles.add(bundle);
    }

    /**
     * Collect all keys from the bundle registered with the passed tag.
     *
     * @param tag
     * @return a set with all keys for this tag
     */
    public static Set getKeys(String tag) {
        Set keys;
        ResourceBundle bundle = (ResourceBundle) _bundleByTag.get(tag);
        if(bundle == null) {
            // An unknown tag gets the shared immutable empty set. A known tag gets a new mutable
            // set, which per ResourceBundle.getKeys also holds keys of parent bundles.
            keys = Collections.EMPTY_SET;
        }
        else {
            keys = new HashSet(list(bundle.getKeys()));
        }
        return keys;
    }

    /**
     * Returns a List of Strings that originted from the passed Enumeration
     *
     * @param enumeration
     * @return a List of Strings
     */
    private static java.util.ArrayList list(java.util.Enumeration enumeration) {
        java.util.ArrayList v = new java.util.ArrayList();
        while(enumeration.hasMoreElements()) {
            v.add( enumeration.nextElement());
        }
        return v;
    }

    /**
     * Checks if a key with the specified tag exists.
     *
     * @param tag
     * @param key
     * @return if the key exists
     */
    public static boolean containsKey(String tag, String key) {
        boolean b = false;
        ResourceBundle bundle = (ResourceBundle) _bundleByTag.get(tag);
        if(bundle != null) {
            try {
                // Only a thrown MissingResourceException means the key is absent; the value itself
                // is discarded.
                bundle.getString(key);
                b = true;
            }
            catch(MissingResourceException ex) {
            }
        }
        return b;
    }
    
    /**
     * Collects the localized string.
     *
     * @param tag
     * @param key
     * @param defaultValue a default value if the string was found
     *        in no bundle
     * @return the localized string
     */
    public static String get(final String tag, final String key, final String defaultValue) {
        // An unknown tag and a missing key both yield defaultValue, which may be null.
        String s = defaultValue;
        ResourceBundle bundle = (ResourceBundle) _bundleByTag.get(tag);
        if(bundle != null) {
            try {
                s = bundle.getString(key);
            }
            catch(MissingResourceException ex) {
            }
        }
        return s;
    }

    /**
     * Collects a localized string. The key is searched in the bundle
     * registered with the tag.
     * If no string could be found, the key itself is returned.
     *
     * @param tag
     * @param key
     * @return the localized string or the key
     */
    public static String get(final String tag, final String key) {
        // With the key as fallback, a missing entry returns the key itself, so the result is never
        // null for a non-null key.
        return get(tag, key, key);
    }

    /**
     * Get a Boolean value from localized Strings. <code>false</code> 
     * will be returned if no value other than "false" could be found for this
     * key.
     * 
     * @param tag
     * @param key
     * @return a Boolean value, see above
     */
    public static boolean getBoolean(String tag, String key) {
        return getBoolean(tag, key, false);
    }

    public static boolean getBoolean(String tag, String key, boolean defaultValue) {
        boolean b = defaultValue;
        String s = get(tag, key);
        // Only the exact lowercase strings "true" and "false" are accepted. Anything else keeps
        // defaultValue and is logged.
        if("true".equals(s)) {
            b = true;
        }
        else if("false".equals(s)) {
            b = false;
        }
        else if(s != null) {
            LogManager.log.error
                ("[Localizer] Resource "+tag+", "+key+": Cannot parse Boolean from "+s);
        }
        return b;
    }
    
    /**
     * Get an Icon from the localized Strings.
     * 
     * @param tag
     * @param key
     * @return the Icon or <code>null</code> if it was not found
     */
    public static ImageIcon getIcon(String tag, String key) {
        ImageIcon icon = null;
        // A missing entry yields the key, which is then passed to IconLoader as the icon name.
        String s = get(tag, key);
        if(s != null) {
            icon = IconLoader.get(s);
        }
        return icon;
    }
    
    /**
     * Generates a KeyStroke for an Action from the localized Strings.
     * 
     * @param tag
     * @param key
     * @return a KeyStroke or <code>null</code> if it was not found
     */
    public static KeyStroke getKeyStroke(String tag, String key) {
        KeyStroke keyStroke = null;
        String s = get(tag, key);
        if (s != null) {
            
            // "shortcut" stands for the platform menu shortcut modifier from Toolkit, e.g. Ctrl on
            // most systems and Command on Mac OS.
            int shortcutIdx = s.indexOf("shortcut");
    
            if (shortcutIdx == -1) {
                keyStroke = KeyStroke.getKeyStroke(s);
            }
            else {
                
                // Example: "shift shortcut S" gives head "shift " and tail " S". These are parsed
                // as shift S, and then the menu shortcut mask is added.
                String head = s.substring(0, shortcutIdx);
                String tail = s.substring(shortcutIdx + "shortcut".length());
                
                // With the word removed, the rest must still be a complete KeyStroke description
                // such as "shift S".
                KeyStroke seed = KeyStroke.getKeyStroke(head + tail);
                int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
                
                if (seed != null) {
                    keyStroke = KeyStroke.getKeyStroke(seed.getKeyCode(), seed.getModifiers() | mask);
                }
                 
            }
        }
        return keyStroke;
    }

    /**
     * Returns an integral value from localized string. If no number could be
     * parsed, the default value is returned.
     * 
     * @param tag
     * @param key
     * @param defaultValue
     * @return the parsed value or the default value
     */
    public static int getInteger(String tag, String key, int defaultValue) {
        int i = defaultValue;
        String s = get(tag, key);
        if(s != null) {
            try {
                // Integer.parseInt accepts only an optional sign and decimal digits. Surrounding
                // spaces fail, in which case the error is logged and defaultValue is kept.
                i = Integer.parseInt(s);
            }
            catch(NumberFormatException ex) {
                LogManager.log.error
                    ("[Localizer] Resource "+tag+", "+key+": Cannot parse Integer from "+s);
            }
        }
        return i;
    }
    
    /**
     * Returns a mnemonic for a menu item from localized strings.
     * If no mnemonic could be found, <code>0</code> is returned.
     * 
     * @param tag
     * @param key
     * @return an int with the mnemonic or 0
     */
    public static int getMnemonic(String tag, String key) {
        int mnemonic = 0;
        String s = get(tag, key);
        if(s != null) {
            // The mnemonic is the character code itself, so "S" gives 83 and "s" gives 115. Any
            // other length is logged and returns 0.
            if(s.length() == 1) {
                mnemonic = s.charAt(0);
            }
            else {
                LogManager.log.error
                    ("[Localizer] Resource "+tag+", "+key+": Mnemonic should have only one "+s);
            }
        }
        return mnemonic;
    }

    /**
     * Records what setLocale needs to reload a bundle.
     */
    private static class BundleInfo {

        private String _tag;
        
        private String _baseName;
        
        private ClassLoader _classLoader;
        
        public BundleInfo(String tag, String baseName, ClassLoader classLoader) {
            _tag = tag;
            _baseName = baseName;
            _classLoader = classLoader;
        }
        
        /**
         * Equal on tag and base name only; the class loader is not compared.
         */
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            }
            if(!(o instanceof BundleInfo)) {
                return false;
            }
            BundleInfo info = (BundleInfo) o;
            if(!_baseName.equals(info._baseName)) {
                return false;
            }
            if(!_tag.equals(info._tag)) {
                return false;
            }
            return true;
        }
        
        public int hashCode() {
            // Consistent with equals because it uses the same two fields.
            return 29*_tag.hashCode()+_baseName.hashCode();
        }
    }
}
