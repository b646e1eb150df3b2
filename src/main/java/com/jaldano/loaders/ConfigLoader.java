/*
 * Fetches the main configuration from the URL built from the context and parses it into a
 * MainConfiguration on a background thread. Any failure is printed and gives null, so the next
 * start fetches again.
 */
package com.jaldano.loaders;

import android.content.Context;

import com.jaldano.model.MainConfiguration;
import com.jaldano.urls.WebServiceUrls;

/**
 * Custom implementation of Loader for retrieving MainConfiguration object from its respective JSON representation
 */
public class ConfigLoader extends BaseLoader<MainConfiguration> {

    public ConfigLoader(Context context) {
        super(context);
    }

    public MainConfiguration fetchConfiguration() {
        MainConfiguration result = null;

        // The broad catch also covers parse errors that JsonFetcher lets through.
        try {
            result = new JsonFetcher<MainConfiguration>().fetchObject(WebServiceUrls.getConfigUrl(getContext()), MainConfiguration.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public MainConfiguration loadInBackground() {
        return fetchConfiguration();
    }

}
