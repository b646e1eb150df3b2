/*
 * Stand-in for the Google Play services sign-in service, which the host binds for zzd. No account
 * is signed in on this device: silent sign-in answers with no account and "sign-in required";
 * sign-out and revoke succeed.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public class SignInService extends zzk.zza {

    /** Status code of a sign-in that needs the user. */
    private static final int SIGN_IN_REQUIRED = 4;

    public SignInService() {
        attachInterface(this, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void a(zzj callback, GoogleSignInOptions options) {
        callback.a(null, new Status(SIGN_IN_REQUIRED));
    }

    @Override
    public void b(zzj callback, GoogleSignInOptions options) {
        callback.a(new Status(0));
    }

    @Override
    public void c(zzj callback, GoogleSignInOptions options) {
        callback.a(new Status(0));
    }
}
