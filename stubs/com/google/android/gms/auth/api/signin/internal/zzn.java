/*
 * Stand-in for a Google Play services internal: keeps the signed-in account and the options it
 * signed in with.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class zzn {

    private GoogleSignInAccount account;
    private GoogleSignInOptions options;

    public void b(GoogleSignInAccount account, GoogleSignInOptions options) {
        this.account = account;
        this.options = options;
    }

    public GoogleSignInAccount getSignedInAccount() {
        return account;
    }

    public GoogleSignInOptions getSignedInOptions() {
        return options;
    }
}
