/*
 * Stand-in for Crashlytics (crash reporting), a plain Fabric kit: it is not served here.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
