/*
 * Stand-in for Google Play services' Api: the name of one service that a GoogleApiClient is built
 * with. There is no Google Play services app here to serve it.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A client of one service. */
    public interface zzb {
        boolean isConnected();
    }
}
