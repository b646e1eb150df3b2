/*
 * Calls method b of the connected client's zzk service with the client's own options and delivers
 * the status the callback receives as the result. A failure status is passed through unchanged as
 * the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zze$2 extends zze.zza {
    protected zze$2() {
        super(null);
    }

    protected Status a(Status status) {
        return status;
    }

    protected void a(zzd client) {
        ((zzk) client.u()).b(new com.google.android.gms.auth.api.signin.internal.zza() {
            @Override
            public void a(Status status) {
                zze$2.this.a((Result) status);
            }
        }, client.e());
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
