/*
 * Carries a single binder call with no argument that answers with an OAID string, plus a client
 * Proxy and a server Stub. Stub.asInterface turns a bound service's IBinder into a usable object:
 * the local implementation when one is attached with this descriptor, otherwise a Proxy over the
 * binder. Each Proxy call fills a parcel with the token, transacts, checks for a remote exception
 * and reads the string, and Stub.onTransact mirrors that order on the serving side.
 */
package com.netease.htprotect.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Vendor OAID service returning the OAID directly.
 */
public interface OaidProvider extends IInterface {

    String getOaid() throws RemoteException;

    abstract class Stub extends Binder implements OaidProvider {
        /**
         * Token written by the Proxy and checked by onTransact; a service expecting a different
         * name refuses the call.
         */
        private static final String DESCRIPTOR = "com.netease.htprotect.oaid.OaidProvider";

        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OaidProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OaidProvider) {
                return (OaidProvider) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which descriptor this binder serves, so it is answered
            // before the switch and without any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getOaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements OaidProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getOaid, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from the shared pool and go back to it even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
