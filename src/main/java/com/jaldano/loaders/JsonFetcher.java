/*
 * Requests a URL through NetworkClient and parses the body with Gson into the class passed in. The
 * second overload also sends params with the request. A null or empty body, or an IOException,
 * gives null.
 */
package com.jaldano.loaders;

import android.text.TextUtils;

import com.jaldano.urls.NetworkClient;

import java.io.IOException;
import java.util.HashMap;

/**
 * An standard object parser from JSON string
 */
public class JsonFetcher<T> {

    @SuppressWarnings("unchecked")
    public T fetchObject(String url, Class mClass) {
        T result = null;
        try {
            String json = NetworkClient.requestBody(url);
            com.google.gson.Gson gson = new com.google.gson.Gson();

            if (!TextUtils.isEmpty(json))
                result = (T) gson.fromJson(json, mClass);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public T fetchObject(String url, HashMap<String, String> params, Class mClass) {
        T result = null;
        try {
            String json = NetworkClient.requestBody(url, params);
            com.google.gson.Gson gson = new com.google.gson.Gson();

            if (!TextUtils.isEmpty(json))
                result = (T) gson.fromJson(json, mClass);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
