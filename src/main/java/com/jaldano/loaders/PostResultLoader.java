/*
 * Sends params to the send-message URL built from the context and parses the reply into a Result.
 * The map is kept by reference, so whatever it holds when the background load runs is what gets
 * sent. Failures are printed and give null.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.Result;
import com.jaldano.urls.WebServiceUrls;

import java.util.HashMap;

/**
 * Custom implementation of Loader for retrieving Result object from its respective JSON representation
 * Required parameters for posting information to the Web Service are passed to the Loader
 */
public class PostResultLoader extends BaseLoader<Result> {
    private HashMap<String, String> params;

    public PostResultLoader(Context context, HashMap<String, String> params) {
        super(context);

        this.params = params;
    }

    public Result fetchPostResult() {
        Result result = null;

        try {
            result = new JsonFetcher<Result>().fetchObject(WebServiceUrls.sendMessageUrl(getContext()), params, Result.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Result loadInBackground() {
        return fetchPostResult();
    }

}
