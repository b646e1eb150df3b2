/*
 * Chooses the app language and applies it to a context's resources. The choice is an index into
 * Language.values(): it is read from preferences when one is saved, otherwise derived from the
 * device's default locale. setLocale then rewrites the resources configuration so later resource
 * lookups use that language.
 */
package com.jaldano.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jaldano.R;

import java.util.Locale;

/**
 * Handling language change and internationalisation
 */
public class LocaleManager {

	public static int getLanguageIndex(){
		return findLanguageIndex(getSystemLanguage());
	}
	
	/**
	 * Searche the corresponding index of a given language in Language Enumeration
	 */
	public static int findLanguageIndex(String systemLanguage){
		// Any code with no match falls back to index 0, UK. For example, "de" gives 0 and "fr"
		// gives 1.
		int index = 0;
		
		for(int i = 0; i < Language.values().length; i++){
			// Only the two-letter code is compared, ignoring case; a null argument throws here.
			if(systemLanguage.equalsIgnoreCase(Language.values()[i].code)){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Load locale language choosen by user from Shared Preferences file and apply it
	 */
	public static String applySavedLanguage(Context context){
		int languageIndex;
		
		if(Prefs.contains(context, R.string.prefs_user_application_language))
			languageIndex = Prefs.getInt(context, R.string.prefs_user_application_language, 0);
		else
			languageIndex = findLanguageIndex(Locale.getDefault().getLanguage());
		
		String languageCode = Language.values()[languageIndex].code;
		setLocale(languageCode, context);
		return languageCode;
	}
	
	/**
	 * The main handler of language change
	 */
	public static void setLocale(String languageCode, Context context){
		Resources resources = context.getResources();
	    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	    Configuration configuration = resources.getConfiguration();
	    // Only a language is set, so "en" gives a locale with no country.
	    configuration.locale = new Locale(languageCode);
	    resources.updateConfiguration(configuration, displayMetrics);
	}
	
	/**
	 * Loading the current language of the system
	 */
	public static String getSystemLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Load locale language choosen by user from Shared Preferences file
	 */
	public static String getLanguageCode(Context context){
		// Makes the same choice as applySavedLanguage but leaves the resources unchanged.
		int languageIndex;
		
		if(Prefs.contains(context, R.string.prefs_user_application_language))
			languageIndex = Prefs.getInt(context, R.string.prefs_user_application_language, 0);
		else
			languageIndex = findLanguageIndex(Locale.getDefault().getLanguage());
		
		return Language.values()[languageIndex].code;
	}
	
}
