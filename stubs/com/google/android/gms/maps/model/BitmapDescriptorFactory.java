/*
 * Stand-in for Google Play services' maps BitmapDescriptorFactory: makes a marker image from a
 * bitmap (such as one drawn by android-maps-utils' IconGenerator).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Real one throws before maps are initialized.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
