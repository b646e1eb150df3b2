/*
 * Parses a JSON array at the URL into TrafficLocation objects and returns them as an ArrayList.
 * Null means the request or parsing failed. An empty JSON array gives an empty list, not null.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.TrafficLocation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A loader for parsing Traffic Locations and their information from JSON files
 * The URL of the JSON file is passed to the Loader
 */
public class TrafficLocationLoader extends BaseLoader<ArrayList<TrafficLocation>> {
	private String url = "";

	public TrafficLocationLoader(Context context, String url) {
		super(context);
		this.url = url;
	}

	public ArrayList<TrafficLocation> fetchTrafficLocations() {
		ArrayList<TrafficLocation> result = null;

		try {
			TrafficLocation[] areas = new JsonFetcher<TrafficLocation[]>()
					.fetchObject(url, TrafficLocation[].class);
			if (areas != null) {
				// Copying out of Arrays.asList gives a list that can grow and shrink; the
				// fixed-size view alone would throw on add or remove.
				result = new ArrayList<TrafficLocation>(Arrays.asList(areas));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public ArrayList<TrafficLocation> loadInBackground() {
		return fetchTrafficLocations();
	}
}
