/*
 * Reads and writes zzg objects as a safe-parcel record of three fields, where ids 1 and 2 hold
 * ints and id 3 a Bundle. Writing opens a header, adds the fields in id order and closes the
 * header using the recorded start. Reading walks the record field by field up to the end offset
 * and builds a zzg from what it found.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class zzf implements Parcelable.Creator {
    static void a(zzg obj, Parcel dest, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.zzc.a(dest);
        com.google.android.gms.common.internal.safeparcel.zzc.a(dest, 1, obj.a);
        com.google.android.gms.common.internal.safeparcel.zzc.a(dest, 2, obj.a());
        com.google.android.gms.common.internal.safeparcel.zzc.a(dest, 3, obj.b(), false);
        com.google.android.gms.common.internal.safeparcel.zzc.a(dest, start);
    }

    public zzg a(Parcel parcel) {
        int end = com.google.android.gms.common.internal.safeparcel.zzb.b(parcel);
        // Fields absent from the parcel keep these defaults, 0 for both ints and null for the
        // bundle, because the loop only assigns the ids it meets.
        int secondInt = 0;
        Bundle bundle = null;
        int firstInt = 0;
        while (parcel.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.zzb.a(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.zzb.a(header)) {
                case 1:
                    firstInt = com.google.android.gms.common.internal.safeparcel.zzb.f(parcel, header);
                    break;
                case 2:
                    secondInt = com.google.android.gms.common.internal.safeparcel.zzb.f(parcel, header);
                    break;
                case 3:
                    bundle = com.google.android.gms.common.internal.safeparcel.zzb.q(parcel, header);
                    break;
                default:
                    // Any other field id is skipped using its header, so a record carrying extra
                    // ids still reads.
                    com.google.android.gms.common.internal.safeparcel.zzb.b(parcel, header);
                    break;
            }
        }
        // Landing past end means a field ran over the record's size, which is reported as an
        // exception instead of returning data.
        if (parcel.dataPosition() == end) {
            return new zzg(firstInt, secondInt, bundle);
        }
        throw new com.google.android.gms.common.internal.safeparcel.zzb.zza("Overread allowed size end=" + end, parcel);
    }

    public zzg[] a(int i) {
        return new zzg[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return a(i);
    }
}
