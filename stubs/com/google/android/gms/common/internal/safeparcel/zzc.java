/*
 * Stand-in for a Google Play services internal: the writer of parcelled objects that zzb reads.
 * An object is an int holding the byte size of its fields, then the fields. A field is a header
 * int (field id in the low 16 bits, payload byte size in the high 16 bits), then its payload.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;

public class zzc {

    /** Starts an object; returns where its fields start, for a(dest, start). */
    public static int a(Parcel dest) {
        dest.writeInt(0);
        return dest.dataPosition();
    }

    /** Ends the object started at start: its size is what was written since. */
    public static void a(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    public static void a(Parcel dest, int id, int value) {
        int start = a(dest);
        dest.writeInt(value);
        end(dest, id, start);
    }

    /** A null bundle is left out, or written as an empty field when writeNull is set. */
    public static void a(Parcel dest, int id, Bundle value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                dest.writeInt(id);
            }
            return;
        }
        int start = a(dest);
        dest.writeBundle(value);
        end(dest, id, start);
    }

    private static void end(Parcel dest, int id, int start) {
        int size = dest.dataPosition() - start;
        if (size > 0xFFFF) {
            throw new IllegalArgumentException("field " + id + " is over 65535 bytes");
        }
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(id | size << 16);
        dest.setDataPosition(end);
    }
}
