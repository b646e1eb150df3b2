/*
 * Stand-in for a Google Play services internal: the sign-in calls. a(context, options) is the
 * sign-in intent; silentSignIn, signOut and revokeAccess run zze$1, zze$2 and zze$3 on a zzd,
 * and each delivers its result. (No anonymous classes here: zze$1.. are taken.)
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class zze {

    /** The app's sign-in screen, given the options to sign in with. */
    public static Intent a(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putExtra("options", options);
    }

    /** Delivers a GoogleSignInResult; a returned account is stored in store. */
    public static zza silentSignIn(zzd client, zzn store) {
        zze$1 call = new zze$1();
        call.store = store;
        call.options = client.e();
        call.run(client);
        return call;
    }

    /** Delivers the service's Status. */
    public static zza signOut(zzd client) {
        zza call = new zze$2();
        call.run(client);
        return call;
    }

    /** Delivers the service's Status; fails while apiClient is not connected. */
    public static zza revokeAccess(GoogleApiClient apiClient, zzd client) {
        zza call = new zze$3(apiClient);
        call.run(client);
        return call;
    }

    /**
     * One call: a(client) runs it on a connected client and a(result) delivers its result; when
     * it cannot run, b(status) makes the result delivered.
     */
    public abstract static class zza {
        /** Status code of a call made on a client that is not connected. */
        private static final int NOT_CONNECTED = 17;

        private final GoogleApiClient apiClient;
        private Result result;

        zza(GoogleApiClient apiClient) {
            this.apiClient = apiClient;
        }

        protected abstract void a(Api.zzb client);

        protected abstract Result b(Status status);

        protected void a(Result result) {
            this.result = result;
        }

        public final void run(Api.zzb client) {
            if (client.isConnected() && (apiClient == null || apiClient.isConnected())) {
                a(client);
            } else {
                a(b(new Status(NOT_CONNECTED)));
            }
        }

        /** The delivered result, null until then. */
        public final Result getResult() {
            return result;
        }
    }
}
