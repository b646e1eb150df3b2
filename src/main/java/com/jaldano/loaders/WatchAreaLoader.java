/*
 * Reads a JSON array of watch areas from the URL and returns it as an ArrayList. Null signals a
 * failed request, an empty body or a parse error. An empty array gives an empty list.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.WatchArea;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * WatchArea loader for retrieving WatchArea objects array from their respective JSON representation
 * The URL of WatchArea objects are passed to the Loader
 */
public class WatchAreaLoader extends BaseLoader<ArrayList<WatchArea>> {

    private String url = "";

    public WatchAreaLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    public ArrayList<WatchArea> fetchWatchAreas() {
        ArrayList<WatchArea> result = null;

        try {
            // Passing WatchArea[].class lets Gson parse a top-level JSON array directly;
            // "[{...},{...}]" yields a two-element array.
            WatchArea[] areas = new JsonFetcher<WatchArea[]>().fetchObject(url, WatchArea[].class);
            if (areas != null) {
                result = new ArrayList<WatchArea>(Arrays.asList(areas));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ArrayList<WatchArea> loadInBackground() {
        return fetchWatchAreas();
    }
}
