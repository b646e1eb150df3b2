/*
 * Builds web service URLs by filling string resource templates through Context.getString, so each
 * template's placeholders must match the order of the arguments passed here. The config and
 * send-message URLs take a signature from Signer. Location URLs join latitude and longitude as
 * "lat,lng" using the doubles' default text form.
 */
package com.jaldano.urls;

import android.content.Context;
import android.location.Location;

import com.jaldano.R;
import com.jaldano.utils.Signer;
import com.jaldano.model.TrafficLocation;

import java.util.ArrayList;

public class WebServiceUrls {

	public static String getConfigUrl(Context context) {
		return context.getString(R.string.webservice_config_url, Signer.buildSignature());
	}

	public static String createNewLocationUrl(Context context, Location location, String watchAreaId) {
		String latlng = location.getLatitude() + "," + location.getLongitude();
		return context.getString(R.string.webservice_create_new_location_url, latlng, watchAreaId);
	}

	public static String updateLocationUrl(Context context, TrafficLocation location, String watchAreaId, int level) {
		// Passes the location's id, then the level, then the area id, in the order the template
		// expects.
		return context.getString(R.string.webservice_update_location_url, location.getId(), level, watchAreaId);
	}

	public static String getWatchLocationsUrl(Context context, String area) {
		return context.getString(R.string.webservice_get_watch_locations_url, area);
	}

	public static String addWatchLocationsUrl(Context context, String userId, String area) {
		return context.getString(R.string.webservice_add_watch_locations_url, userId, area);
	}

	/**
	 * Waypoints are joined with "|", so points (1.5, 2.0) and (3.0, 4.5) give "1.5,2.0|3.0,4.5".
	 * An empty list gives an empty string, and the current position is the first template
	 * argument.
	 */
	public static String mapDirectionUrl(Context context, ArrayList<TrafficLocation> locations, Location current) {
		// add waypoints
		StringBuilder result = new StringBuilder();
		for (TrafficLocation location : locations) {
			// The separator is added only once something has been written, so the list neither
			// starts nor ends with "|".
			if (!result.toString().isEmpty()) {
				result.append("|");
			}
			result.append(location.getLatitude());
			result.append(",");
			result.append(location.getLongitude());
		}
		return context.getString(R.string.webservice_map_direction_url, current.getLatitude() + "," + current.getLongitude(), result.toString());
	}

	public static String sendMessageUrl(Context context) {
		return context.getString(R.string.webservice_send_message_url, Signer.buildSignature());
	}

	public static String trafficLocationsUrl(Context context, Location location, String watchAreaId) {
		String latlng = location.getLatitude() + "," + location.getLongitude();
		return context.getString(R.string.webservice_traffic_locations_url, latlng, watchAreaId);
	}

	public static String addUserMailUrl(Context context, String userId, String mail) {
		return context.getString(R.string.webservice_add_user_mail_url, userId, mail);
	}
}
