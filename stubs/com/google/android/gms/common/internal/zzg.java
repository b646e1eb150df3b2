/*
 * Stand-in for a Google Play services internal: what a client is connected with, here the scopes
 * the connection asks for, e().
 */
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class zzg {

    private final Set<Scope> scopes;

    public zzg(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public Set<Scope> e() {
        return scopes;
    }
}
