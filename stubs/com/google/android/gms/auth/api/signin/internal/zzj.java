/*
 * Stand-in for a Google Play services internal: the binder interface through which the sign-in
 * service answers (a signed-in account with its status, or a status alone). zzj.zza is its
 * receiving side; zzj.zza.a(binder) gives the local callback, or a proxy for a remote one.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface zzj extends IInterface {

    void a(GoogleSignInAccount account, Status status);

    void a(Status status);

    abstract class zza extends Binder implements zzj {
        private static final String DESCRIPTOR = "com.google.android.gms.auth.api.signin.internal.ISignInCallbacks";
        private static final int ACCOUNT = 101;
        private static final int STATUS = 102;

        public zza() {
            attachInterface(this, DESCRIPTOR);
        }

        public static zzj a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof zzj ? (zzj) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // An account travels as a presence flag and its email, a status as its code.
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != ACCOUNT && code != STATUS) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == ACCOUNT) {
                // In this stub an account crosses the binder as its email alone and a status as
                // its code alone, whereas Google Play services parcels the whole
                // GoogleSignInAccount and Status, message and resolution included.
                GoogleSignInAccount account = data.readInt() != 0 ? new GoogleSignInAccount(data.readString()) : null;
                a(account, new Status(data.readInt()));
            } else {
                a(new Status(data.readInt()));
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements zzj {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void a(GoogleSignInAccount account, Status status) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(account != null ? 1 : 0);
                if (account != null) {
                    data.writeString(account.getEmail());
                }
                data.writeInt(status.getStatusCode());
                send(ACCOUNT, data);
            }

            @Override
            public void a(Status status) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(status.getStatusCode());
                send(STATUS, data);
            }

            private void send(int code, Parcel data) {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // A dead callback surfaces here as IllegalStateException, whereas
                    // AIDL-generated proxies let the RemoteException itself reach the caller.
                    throw new IllegalStateException("sign-in callback is gone", e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
