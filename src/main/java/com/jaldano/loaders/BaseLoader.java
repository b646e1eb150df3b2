package com.jaldano.loaders;

import android.content.Context;

/**
 * Basic implementation for Loader
 */
public abstract class BaseLoader<T> extends android.support.v4.a.a_2<T> {

    protected void releaseResult(T t) {

    }

    private T cachedData;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public void a(T t) {
        super.a(t);
        releaseResult(t);
    }

    @Override
    public void b(T data) {

        if (l() && data != null) {
            releaseResult(data);
        }
        T oldData = cachedData;
        cachedData = data;

        if (j()) {
            super.b(data);
        }

        if (oldData != null) {
            releaseResult(oldData);
        }

    }


    @Override
    protected void n() {

        //Deliver cache if exists
        if (cachedData != null) {
            b(cachedData);
        }

        /*

          Start Async.Task if data is changed
           or there is no cache data
           */
        if (w() || cachedData == null) {
            p();
        }

    }

    @Override
    protected void r() {
        o();
    }

    /**
     * Called when the loader is released and ready to be garbage collected
     */
    @Override
    protected void v() {
        super.v();

        r();

        //Release loaded data
        if (cachedData != null) {
            releaseResult(cachedData);
            cachedData = null;
        }
    }
}
