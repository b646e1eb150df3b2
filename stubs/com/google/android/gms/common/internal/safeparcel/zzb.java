/*
 * Stand-in for a Google Play services internal: the reader of objects that zzc writes (the format
 * is described there).
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;

public class zzb {

    /** A parcel that does not hold what is being read. */
    public static class zza extends RuntimeException {
        public zza(String message, Parcel parcel) {
            super(message + " (at " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
        }
    }

    /** Reads an object's size; returns the position where its fields end. */
    public static int b(Parcel parcel) {
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new zza("Object size " + size + " runs past the parcel", parcel);
        }
        return end;
    }

    /** Reads a field's header. */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int a(int header) {
        return header & 0xFFFF;
    }

    public static int f(Parcel parcel, int header) {
        if (size(header) != 4) {
            throw new zza("Field " + a(header) + " holds " + size(header) + " bytes, not an int", parcel);
        }
        return parcel.readInt();
    }

    /** An empty field reads as null. */
    public static Bundle q(Parcel parcel, int header) {
        if (size(header) == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        Bundle bundle = parcel.readBundle(zzb.class.getClassLoader());
        parcel.setDataPosition(start + size(header));
        return bundle;
    }

    /** Skips a field. */
    public static void b(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(header));
    }

    private static int size(int header) {
        return header >>> 16;
    }
}
