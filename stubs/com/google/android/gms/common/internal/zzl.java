/*
 * Stand-in for a Google Play services internal: the client of one Google Play services service.
 * connect() binds the service whose action a() names, in the Google Play services package; the
 * binder the host hands back is kept as b(binder), served by u(), and onConnected is reported.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class zzl implements Api.zzb {

    /** ConnectionResult code for a service the host does not bind. */
    private static final int SERVICE_MISSING = 1;

    private final Context context;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final GoogleApiClient.OnConnectionFailedListener failedListener;
    private IInterface service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = b(binder);
            callbacks.onConnected(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            callbacks.onConnectionSuspended(0);
        }
    };

    /** The looper, service id and connection info are not needed to bind here. */
    protected zzl(Context context, Looper looper, int serviceId, zzg connectionInfo,
                  GoogleApiClient.ConnectionCallbacks callbacks,
                  GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** The action that starts the service. */
    protected abstract String a();

    /** The service's interface over the binder the host returned. */
    protected abstract IInterface b(IBinder binder);

    /** The service's interface descriptor. */
    protected abstract String b();

    /** Whether this client offers a sign-in intent, d(). */
    public boolean c() {
        return false;
    }

    public Intent d() {
        throw new UnsupportedOperationException("no sign-in intent");
    }

    protected Context n() {
        return context;
    }

    public IInterface u() {
        if (service == null) {
            throw new IllegalStateException("Not connected");
        }
        return service;
    }

    public void connect() {
        Intent intent = new Intent(a()).setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            failedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
        }
    }

    public void disconnect() {
        context.unbindService(connection);
        service = null;
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }
}
