/*
 * Stand-in for Google Play services' maps UiSettings: the map's own controls, kept as flags.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
