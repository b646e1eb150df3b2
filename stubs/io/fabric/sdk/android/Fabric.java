/*
 * Stand-in for Fabric (crash reporting set-up). Fabric is not served here and there is no crash
 * reporting service to reach: with() only logs the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    private Fabric() {
    }

    /**
     * Starts none of the kits, unlike Fabric, which initializes each one.
     */
    public static Fabric with(Context context, Kit... kits) {
        Log.i("Fabric", "initialized with " + Arrays.toString(kits));
        return new Fabric();
    }
}
