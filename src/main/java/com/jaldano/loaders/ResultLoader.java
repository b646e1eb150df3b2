/*
 * Fetches the JSON at the given URL and parses it into a Result in the background. Any error,
 * including a parse failure thrown out of JsonFetcher, is printed and turned into null, and
 * BaseLoader then fetches again on the next start.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.Result;

/**
 * Custom implementation of Loader for retrieving Result object from its respective JSON representation
 * The URL of object is passed to the Loader
 */
public class ResultLoader extends BaseLoader<Result> {
    private String url = "";

    public ResultLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    public Result fetchResult() {
        Result result = null;

        try {
            result = new JsonFetcher<Result>().fetchObject(url, Result.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Result loadInBackground() {
        return fetchResult();
    }

}
