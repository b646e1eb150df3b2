/*
 * Fetches the JSON at the URL and parses it into a UserMailResult in the background. Request or
 * parsing exceptions are printed and produce null. Callers must treat null as failure, and
 * BaseLoader will fetch again the next time the loader starts.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.UserMailResult;

/**
 * Custom implementation of Loader for retrieving UserMailResult object from its respective JSON representation
 * The URL of object is passed to the Loader
 */
public class UserMailLoader extends BaseLoader<UserMailResult> {
    private String url = "";

    public UserMailLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    public UserMailResult fetchUserMail() {
        UserMailResult result = null;

        try {
            result = new JsonFetcher<UserMailResult>().fetchObject(url, UserMailResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public UserMailResult loadInBackground() {
        return fetchUserMail();
    }

}
