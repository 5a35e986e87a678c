/*
 * Thin static facade that passes language bundle and icon location requests to the localizer and
 * icon loader, and looks up localized strings and keyboard shortcuts by bundle and key. The
 * private constructor prevents instances.
 */
package com.belvidex.poseidon;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import javax.swing.KeyStroke;

/**
 * <p>
 * Forwards resource related calls to the localizer and the icon loader.
 * </p>
 */
public final class PoseidonResourceConnector {
	private PoseidonResourceConnector() {
	}

	/**
	 * A null loader is replaced by the loader of this class, so bundles on the application class
	 * path can be found.
	 */
	public static void addLanguageResource(String bundle, String name, ClassLoader loader) {
		if (loader == null) {
			loader = PoseidonResourceConnector.class.getClassLoader();
		}
		Localizer.addResourceBundle(bundle, name, loader);
	}

	public static void removeLanguageResource(String bundle) {
		Localizer.removeResourceBundle(bundle);
	}

	public static void addResourceExtension(String ext) {

		if (ext.startsWith(".")) {
			ext.substring(1);
		}
	}

	public static void removeResourceExtension(String ext) {
	}

	public static void addResourceLocation(String name) {
		IconLoader.addResourceLocation(name);
	}

	public static void removeResourceLocation(String name) {
		IconLoader.removeResourceLocation(name);
	}

	public static String localize(String bundle, String key) {
		return com.belvidex.services.i18n.Localizer.get(bundle, key);
	}

	/**
	 * The shortcut is resolved from the same bundle and key scheme that localize uses.
	 */
	public static KeyStroke getShortcut(String bundle, String key) {
		return com.belvidex.services.i18n.Localizer.getKeyStroke(bundle, key);
	}

}
