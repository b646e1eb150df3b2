/*
 * Static helpers over one private SharedPreferences file named "prefs" unless init sets another
 * name. Keys are string resource IDs resolved through the passed context; only containsKey takes a
 * raw key string. Writes use commit, so they finish on the calling thread.
 */
package com.jaldano.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saving and retrieving data form custom Shared Preferences file
 */
public class Prefs {
	public static final String TAG = "d";
	private static Context appContext;
	/**
	 * Static, so a name set by init applies to every later call across the app.
	 */
	private static String prefsName = "prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static void init(Context context, String prefsName) {
		appContext = context;
		Prefs.prefsName = prefsName;
	}

	public static boolean contains(Context context, int id) {
		return getPrefs(context).contains(context.getString(id));
	}

	public static void putInt(Context context, int key, int value) {
		// commit returns whether the write succeeded; that result is ignored here and in
		// putBoolean.
		getPrefs(context).edit().putInt(context.getString(key), value).commit();
	}

	public static int getInt(Context context, int key, int defValue) {
		return getPrefs(context).getInt(context.getString(key), defValue);
	}

	public static void putBoolean(Context context, int key, boolean value) {
		getPrefs(context).edit().putBoolean(context.getString(key), value)
				.commit();
	}

	public static boolean getBoolean(Context context, int key, boolean defValue) {
		return getPrefs(context).getBoolean(context.getString(key), defValue);
	}

	public static boolean containsKey(Context context, String key) {
		return getPrefs(context).contains(key);
	}

}
