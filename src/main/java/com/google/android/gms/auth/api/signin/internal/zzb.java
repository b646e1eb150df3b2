package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzabq;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class zzb extends AsyncTaskLoader implements zzabq {
    /**
     * Starts with zero permits, so acquiring blocks until B releases one.
     */
    private Semaphore permits = new Semaphore(0);
    private Set<GoogleApiClient> clients;

    public zzb(Context context, Set<GoogleApiClient> forClients) {
        super(context);
        this.clients = forClients;
    }

    // waits up to five seconds for every client that accepted this callback to release a permit
    public Void A() {
        // Only clients whose a(this) returns true are counted and waited for.
        int i = 0;
        for (GoogleApiClient client : this.clients) {
            if (client.a(this)) {
                i++;
            }
        }
        try {
            // The boolean result is ignored, so loading ends after five seconds even if permits
            // are missing. A count of zero returns at once.
            this.permits.tryAcquire(i, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public void B() {
        this.permits.release();
    }

    @Override
    public Object loadInBackground() {
        return A();
    }

    @Override
    protected void onStartLoading() {
        // Drains leftover permits before forceLoad(), so releases from an earlier run cannot satisfy the
        // next wait.
        this.permits.drainPermits();
        forceLoad();
    }
}
