/*
 * Calls method c of the connected client's zzk service with the client's options and a zze$3$1
 * callback. Unlike its siblings it passes its GoogleApiClient to the superclass, and a failure
 * status is returned as the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zze$3 extends zze.zza {
    zze$3(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    protected Status a(Status status) {
        return status;
    }

    protected void a(zzd client) {
        ((zzk) client.u()).c(new zze$3$1(this), client.e());
    }

    @Override
    protected void a(Api.zzb client) {
        a((zzd) client);
    }

    @Override
    protected Result b(Status status) {
        return a(status);
    }
}
