/*
 * Defines a Binder interface with three calls, a, b and c, each taking a zzj callback and optional
 * GoogleSignInOptions, sent as transaction codes 101, 102 and 103. zza.a(IBinder) gives callers
 * either the local implementation, when the binder lives in this process, or a Proxy that marshals
 * each call into a Parcel. On the receiving side zza.onTransact reads the same layout back and
 * dispatches to the subclass's a, b or c. The Proxy's write order and onTransact's read order must
 * stay in step: interface token, callback binder, a presence flag, then the options.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public interface zzk extends IInterface {

    abstract class zza extends Binder implements zzk {

        /**
         * Used for binders whose queryLocalInterface gives no zzk. It only forwards calls and
         * keeps no state beyond the binder.
         */
        private static class Proxy implements zzk {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void a(zzj callback, GoogleSignInOptions options) {
                try {
                    // Both parcels come from the platform pool and go back in the finally block,
                    // even when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInService");
                        // A null callback is written as a null binder, which the receiver turns
                        // back into a callback through zzj.zza.a.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // The flag tells the receiver whether options follow: 1 is followed by the
                        // options' own parcel form, while 0 stands alone and reads back as null.
                        if (options != null) {
                            data.writeInt(1);
                            options.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Flags 0 makes this a two-way call that blocks until the receiver
                        // replies; readException then rethrows any exception the receiver wrote
                        // into the reply.
                        this.remote.transact(101, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public void b(zzj callback, GoogleSignInOptions options) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInService");
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        if (options != null) {
                            data.writeInt(1);
                            options.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Code 102 routes to b on the receiving side.
                        this.remote.transact(102, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public void c(zzj callback, GoogleSignInOptions options) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInService");
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        if (options != null) {
                            data.writeInt(1);
                            options.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Code 103 routes to c on the receiving side.
                        this.remote.transact(103, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // rethrows checked exceptions such as RemoteException without declaring them
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is unchecked and erased, so the original throwable leaves unchanged,
                // RemoteException included. The RuntimeException return type only lets callers
                // write throw rethrow(...).
                throw (T) thrown;
            }
        }

        /**
         * A null binder gives null rather than a Proxy.
         */
        public static zzk a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process binder registered under this descriptor returns its own object, so
            // calls skip parceling entirely.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            if (iInterface == null || !(iInterface instanceof zzk)) {
                return new Proxy(binder);
            }
            return (zzk) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts null, so a 0 presence flag leaves the call with no options.
            GoogleSignInOptions googleSignInOptions = null;
            zzj callback;
            switch (code) {
                case 101:
                    // Checks the token the Proxy wrote first; a mismatch throws SecurityException
                    // before anything else is read.
                    data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
                    callback = zzj.zza.a(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        googleSignInOptions = (GoogleSignInOptions) GoogleSignInOptions.CREATOR.createFromParcel(data);
                    }
                    a(callback, googleSignInOptions);
                    reply.writeNoException();
                    return true;
                case 102:
                    data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
                    callback = zzj.zza.a(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        googleSignInOptions = (GoogleSignInOptions) GoogleSignInOptions.CREATOR.createFromParcel(data);
                    }
                    b(callback, googleSignInOptions);
                    reply.writeNoException();
                    return true;
                case 103:
                    data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
                    callback = zzj.zza.a(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        googleSignInOptions = (GoogleSignInOptions) GoogleSignInOptions.CREATOR.createFromParcel(data);
                    }
                    c(callback, googleSignInOptions);
                    reply.writeNoException();
                    return true;
                // Answers the standard descriptor query with this interface's name.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.auth.api.signin.internal.ISignInService");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Declared in the order c, a, b, but the codes are 101 for a, 102 for b and 103 for c.
     */
    void c(zzj callback, GoogleSignInOptions options);

    void a(zzj callback, GoogleSignInOptions options);

    void b(zzj callback, GoogleSignInOptions options);
}
