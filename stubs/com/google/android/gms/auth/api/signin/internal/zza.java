/*
 * Stand-in for a Google Play services internal: the base of sign-in callbacks. An answer a
 * subclass does not override is ignored.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class zza extends zzj.zza {

    @Override
    public void a(GoogleSignInAccount account, Status status) {
    }

    @Override
    public void a(Status status) {
    }
}
