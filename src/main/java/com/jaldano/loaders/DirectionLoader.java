/*
 * Downloads a DirectionModel from the given URL. When parsing succeeds, it calls
 * getClosestLocation with the constructor's indices before returning the model. A failed request,
 * an empty body, or an exception during fetching or during that call gives null.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.DirectionModel;

/**
 * Direction loader for retrieving DirectionModel object from its respective JSON representation
 * The URL and indices are passed to the Loader
 * The closest locations for the indices are worked out on the loaded DirectionModel object
 */
public class DirectionLoader extends BaseLoader<DirectionModel> {
    private String url = "";
    private int[] indices;

    /**
     * indices is kept as passed; calling with no indices gives an empty array, not null.
     */
    public DirectionLoader(Context context, String url, int... indices) {
        super(context);
        this.url = url;
        this.indices = indices;
    }

    public DirectionModel fetchDirections() {
        DirectionModel result = null;

        try {
            result = new JsonFetcher<DirectionModel>().fetchObject(url, DirectionModel.class);
            if (result != null) {
                // Runs only on a parsed model, and its return value is discarded.
                result.getClosestLocation(indices);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public DirectionModel loadInBackground() {
        return fetchDirections();
    }

}
