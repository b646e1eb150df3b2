/*
 * Stand-in for Google Play services' LocationServices. There is no fused location provider here:
 * FusedLocationApi hands on to the framework LocationManager of the client's context.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<?> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
