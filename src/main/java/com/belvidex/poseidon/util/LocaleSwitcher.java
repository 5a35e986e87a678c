/*
 * Keeps the application locale within a fixed list of six locales. setLocale records the locale's
 * list index, hands the locale to Localizer and stores its language and region in Configuration.
 * initLocalization reads those two values back, defaulting to en and US, and applies them, so a
 * choice survives a restart.
 */
package com.belvidex.poseidon.util;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.util.Locale;

public class LocaleSwitcher
{	
	/**
	 * -1 until a listed locale is applied; it is -1 again after setting a locale that is not in
	 * the list.
	 */
	private static int currentIndex = -1;
	private static Locale[] locales;
	
	static {
		locales = new Locale[] { 
			new Locale("en", "US"), 
			new Locale("de", "DE"),
			new Locale("es", "ES"),
			new Locale("fr", "FR"),
			new Locale("pt", "BR"), // portugues/brazil
			new Locale("zh", "TW") // chinese/taiwan
		}; 
	}
	
	public static int getCurrentLocaleIndex() {
		return currentIndex;
	}

	public static void setLocale(Locale locale) {
		int newIndex = indexOfLocale(locale);
		// Setting the current listed locale again is ignored, so the configuration is not rewritten.
		if (newIndex != -1 && newIndex == currentIndex) {
			return;
		}
		currentIndex = newIndex;

		Localizer.setLocale(locale);
	
		String lang = locale.getLanguage();
		// de_DE, for example, stores "de" as language and "DE" as region; initLocalization
		// rebuilds the same Locale from them.
		Configuration.setString(ConfigurationKeys.KEY_USER_LANG, lang);
		String region = locale.getCountry();
		Configuration.setString(ConfigurationKeys.KEY_USER_REGION, region);
		
		LogManager.log.debug("Set language to " + lang + ", region " + region);
	}

	private static int indexOfLocale(Locale locale) {
		int index = -1;
		// getAvailableLocales() returns locales itself, so the bound is the array's length.
		// Locale.equals compares language, country and variant.
		for (int i = 0; i < LocaleSwitcher.getAvailableLocales().length; i++) {
			if (locales[i].equals(locale)) {
				index = i;
				break;
			}
		}
		return index;
	}

    /**
     * inits the Poseidon locale settings
     */
    public static void initLocalization() {
       
       // get region and language from the configuration, with defaults
       String region = Configuration.getString(ConfigurationKeys.KEY_USER_REGION, "US");
       String lang  = Configuration.getString(ConfigurationKeys.KEY_USER_LANG, "en");
            
       // With nothing configured this is Locale("en", "US"), which sets currentIndex to 0.
       setLocale(new Locale(lang, region));
    }

	public static Locale[] getAvailableLocales() {
		return locales;
	}
}
