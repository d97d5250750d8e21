/*
 * Binder contract for asking a service for the OAID of a named package, with the string result
 * returned directly. The client's Proxy, obtained through Stub.asInterface, writes the token and
 * then the package name, transacts, and reads back an exception header followed by the result
 * string. The service's Stub.onTransact reads the name from that same position, calls getOaid with
 * it and writes the answer.
 */
package com.netease.htprotect.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Vendor OAID provider returning the OAID for a calling package.
 */
public interface PackageOaidProvider extends IInterface {

    String getOaid(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements PackageOaidProvider {
        private static final String DESCRIPTOR = "com.netease.htprotect.oaid.PackageOaidProvider";

        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PackageOaidProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PackageOaidProvider) {
                return (PackageOaidProvider) local;
            }
            // Reached only when the binder has no local implementation under this descriptor, as
            // for a service in another process.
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
                case TRANSACTION_getOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read right after the token because the Proxy writes it there; a null name
                    // from the Proxy arrives as null.
                    String packageName = data.readString();
                    String result = getOaid(packageName);
                    reply.writeNoException();
                    // Written after writeNoException because the Proxy calls readException before
                    // readString; a null result reads back as null.
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements PackageOaidProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_getOaid, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
