/*
 * Stand-in for a Google Play services internal: a parcelled record of a version code a, an int
 * a() and a bundle b(), written and read by zzf, its CREATOR.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class zzg implements Parcelable {

    public static final zzf CREATOR = new zzf();

    final int a;
    private final int value;
    private final Bundle bundle;

    public zzg(int versionCode, int value, Bundle bundle) {
        this.a = versionCode;
        this.value = value;
        this.bundle = bundle;
    }

    public int a() {
        return value;
    }

    public Bundle b() {
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        zzf.a(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
