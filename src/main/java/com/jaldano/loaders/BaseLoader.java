/*
 * Caching base for AsyncTaskLoader. It keeps the last delivered result, delivers it again on
 * start, and reloads only when there is no cache or the content has changed. Subclasses supply
 * loadInBackground and may override releaseResult to free a result that has been replaced,
 * cancelled or reset.
 */
package com.jaldano.loaders;

import android.content.Context;

/**
 * Basic implementation for Loader
 */
public abstract class BaseLoader<T> extends android.support.v4.content.AsyncTaskLoader<T> {

    /**
     * Does nothing by default.
     */
    protected void releaseResult(T t) {

    }

    private T cachedData;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public void onCanceled(T t) {
        super.onCanceled(t);
        releaseResult(t);
    }

    @Override
    public void deliverResult(T data) {

        if (isReset() && data != null) {
            releaseResult(data);
        }
        T oldData = cachedData;
        cachedData = data;

        // While stopped, the result is only cached and reaches observers on the next
        // onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old result is released only after the new one has been handed over.
        if (oldData != null) {
            releaseResult(oldData);
        }

    }


    @Override
    protected void onStartLoading() {

        //Deliver cache if exists
        if (cachedData != null) {
            deliverResult(cachedData);
        }

        /*

          Start Async.Task if data is changed
           or there is no cache data
           */
        if (takeContentChanged() || cachedData == null) {
            // The loaders here return null on failure, and null counts as no cache, so every start
            // retries a failed load.
            forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Called when the loader is released and ready to be garbage collected
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Cancels any running load before the cache is released.
        onStopLoading();

        //Release loaded data
        if (cachedData != null) {
            releaseResult(cachedData);
            cachedData = null;
        }
    }
}
