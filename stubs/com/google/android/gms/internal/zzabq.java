/*
 * Stand-in for a Google Play services internal: the callback that a GoogleApiClient takes for a
 * pending sign-in and releases through B() once that client's work is done.
 */
package com.google.android.gms.internal;

public interface zzabq {
    void B();
}
