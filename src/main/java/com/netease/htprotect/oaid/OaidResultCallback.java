/*
 * Gives a service a binder object to call back with results: onValues sends an int, long, boolean,
 * float, double and string, and onResult sends an int with an optional Bundle. The receiving side
 * extends Stub, whose onTransact unpacks each call and invokes the matching method, and the
 * sending side gets a Proxy from Stub.asInterface. The Proxy writes every field and onTransact
 * reads it back in the same order, so the two must change together. onValues uses transaction code
 * FIRST_CALL_TRANSACTION and onResult uses the code one past it.
 */
package com.netease.htprotect.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Callback through which a vendor OAID service returns its values and results.
 */
public interface OaidResultCallback extends IInterface {

    void onValues(int i, long j, boolean z, float f, double d, String str) throws RemoteException;
    void onResult(int i, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements OaidResultCallback {
        private static final String DESCRIPTOR = "com.netease.htprotect.oaid.OaidResultCallback";

        static final int TRANSACTION_onValues = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Codes follow method order; swapping one side alone would send an onResult parcel into
         * the onValues reader.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OaidResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OaidResultCallback) {
                return (OaidResultCallback) local;
            }
            // Across processes every call becomes a transaction with flags 0, not one-way, so the
            // caller waits for the reply.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onValues: {
                    data.enforceInterface(DESCRIPTOR);
                    int i = data.readInt();
                    long j = data.readLong();
                    // The boolean travels as an int: the Proxy writes 1 or 0, and any non-zero
                    // value reads back as true.
                    boolean z = data.readInt() != 0;
                    float f = data.readFloat();
                    double d = data.readDouble();
                    String str = data.readString();
                    onValues(i, j, z, f, d, str);
                    // The reply carries only the exception header, which the Proxy's readException
                    // checks.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int i = data.readInt();
                    // A leading int marks whether a Bundle follows: 0 gives null without reading
                    // further, and any other value parses the Bundle from the remaining bytes.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(i, bundle);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements OaidResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onValues(int i, long j, boolean z, float f, double d, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(i);
                    data.writeLong(j);
                    data.writeInt(z ? 1 : 0);
                    data.writeFloat(f);
                    data.writeDouble(d);
                    data.writeString(str);
                    remote.transact(TRANSACTION_onValues, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onResult(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(i);
                    // Writes the presence flag the reader checks first; a null Bundle takes up
                    // only that int.
                    if (bundle != null) { data.writeInt(1); bundle.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
