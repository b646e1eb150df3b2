/*
 * Configures a client for the sign-in service. It passes the fixed value 91 and the callbacks to
 * its superclass and settles the GoogleSignInOptions once, at construction. It then answers the
 * superclass's queries with the service start action, the interface descriptor and a zzk wrapper
 * for the bound binder. The settled options are read back through e() and go into the Intent that
 * d() builds.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class zzd extends com.google.android.gms.common.internal.zzl {
    private final GoogleSignInOptions signInOptions;

    public zzd(Context context, Looper looper, com.google.android.gms.common.internal.zzg connectionInfo, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 91, connectionInfo, callbacks, failedListener);
        // A null options argument is replaced with what a fresh Builder produces.
        GoogleSignInOptions signInOptions = options == null ? new GoogleSignInOptions.Builder().c() : options;
        // Scopes from the connection info are added onto a builder seeded with the chosen options;
        // when there are none, the options are kept as they are.
        if (!connectionInfo.e().isEmpty()) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(signInOptions);
            for (Scope scope : connectionInfo.e()) {
                builder.a(scope);
            }
            signInOptions = builder.c();
        }
        this.signInOptions = signInOptions;
    }

    protected com.google.android.gms.auth.api.signin.internal.zzk a(IBinder service) {
        return com.google.android.gms.auth.api.signin.internal.zzk.zza.a(service);
    }

    @Override
    protected String a() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    @Override
    protected IInterface b(IBinder service) {
        // Delegates to a(IBinder), which returns either the in-process zzk or a Proxy.
        return a(service);
    }

    @Override
    protected String b() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public Intent d() {
        return com.google.android.gms.auth.api.signin.internal.zze.a(n(), this.signInOptions);
    }

    public GoogleSignInOptions e() {
        return this.signInOptions;
    }
}
