/*
 * Runs a request on a connected zzd by calling method a of the client's zzk service with the
 * options field and a callback. For a non-null account, the callback hands the account and the
 * options to store.b, then delivers a GoogleSignInResult with the returned status. A failure
 * status becomes a result with no account.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zze$1 extends zze.zza {
    /**
     * Both fields are read only inside a(zzd) and its callback, so they must be set before the
     * request runs.
     */
    zzn store;
    GoogleSignInOptions options;

    protected zze$1() {
        super(null);
    }

    protected GoogleSignInResult a(Status status) {
        return new GoogleSignInResult(null, status);
    }

    protected void a(zzd client) {
        ((zzk) client.u()).a(new com.google.android.gms.auth.api.signin.internal.zza() {
                @Override
                public void a(GoogleSignInAccount googleSignInAccount, Status status) {
                    // Only a non-null account is handed to store.b. The result is delivered either
                    // way, with the status that came back.
                    if (googleSignInAccount != null) {
                        zze$1.this.store.b(googleSignInAccount, zze$1.this.options);
                    }
                    zze$1.this.a(new GoogleSignInResult(googleSignInAccount, status));
                }
            }, this.options);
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
