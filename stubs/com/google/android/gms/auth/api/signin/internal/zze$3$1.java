/*
 * Stand-in for a Google Play services internal: revoke's callback, which delivers the service's
 * status as the result of the zze$3 it was made for.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zze$3$1 extends zza {

    private final zze$3 call;

    zze$3$1(zze$3 call) {
        this.call = call;
    }

    @Override
    public void a(Status status) {
        call.a((Result) status);
    }
}
