/*
 * Reports whether the device is online, from the ConnectivityManager's active network.
 */
package com.jaldano.urls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same answer as isNetworkAvailable.
	 */
	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}
}
