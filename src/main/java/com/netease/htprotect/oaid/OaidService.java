/*
 * Lets a client ask a bound service for its OAID or its limit state, with any answer delivered
 * through an OaidResultCallback rather than a return value. The Proxy sends the callback's binder
 * inside the request parcel. On the serving side Stub.onTransact turns that binder back into an
 * OaidResultCallback, which across processes is a Proxy to the client, and passes it to
 * requestOaid or requestLimitState. Each request's reply holds only the exception header, so the
 * result itself can only arrive through onValues or onResult on that callback.
 */
package com.netease.htprotect.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Vendor OAID service answering through an OaidResultCallback.
 */
public interface OaidService extends IInterface {

    void requestOaid(OaidResultCallback callback) throws RemoteException;
    void requestLimitState(OaidResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements OaidService {
        private static final String DESCRIPTOR = "com.netease.htprotect.oaid.OaidService";

        static final int TRANSACTION_requestOaid = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Second method, second code; the Stub's switch and the Proxy both depend on these numbers
         * staying in step.
         */
        static final int TRANSACTION_requestLimitState = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OaidService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OaidService) {
                return (OaidService) local;
            }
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
                case TRANSACTION_requestOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the client's callback binder, or null when the
                    // client sent none; asInterface then returns null too, and requestOaid
                    // receives that null.
                    OaidResultCallback callback = OaidResultCallback.Stub.asInterface(data.readStrongBinder());
                    requestOaid(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestLimitState: {
                    data.enforceInterface(DESCRIPTOR);
                    OaidResultCallback callback = OaidResultCallback.Stub.asInterface(data.readStrongBinder());
                    requestLimitState(callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements OaidService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void requestOaid(OaidResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than left out, so the parcel
                    // layout stays the same for onTransact.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_requestOaid, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestLimitState(OaidResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_requestLimitState, data, reply, 0);
                    // Returns once the service has handled the request; a RemoteException it
                    // raised arrives here, not through the callback.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
