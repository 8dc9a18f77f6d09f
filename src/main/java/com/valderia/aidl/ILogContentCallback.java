/*
 * Declares the four callbacks the log service raises and the binder code that carries them between
 * processes. Stub receives transactions and sends each code to the matching abstract method. Proxy
 * turns a method call into a transaction on a remote binder. Every call writes the interface token
 * first, and the receiving Stub checks it before acting. Only onFail carries data, a single
 * string. Calls are synchronous: the proxy waits for the reply and rethrows any exception the
 * other side wrote into it.
 */
package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the log service reports back to the app, in the form the aidl tool generates (no aidl
 * tool here): the app implements Stub and registers it with the service.
 */
public interface ILogContentCallback extends IInterface {

    abstract class Stub extends Binder implements ILogContentCallback {
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentCallback";
        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION, and both Stub and Proxy use
         * these constants. The process on the other side must therefore use the same numbering, or
         * calls reach the wrong method.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStopCollectLog = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return the Stub itself,
            // which asInterface relies on to skip the proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub itself in the app's own process, else a proxy over the binder.
         */
        public static ILogContentCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILogContentCallback) {
                return (ILogContentCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query is answered without checking a token and without
                // writeNoException.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // enforceInterface throws SecurityException when the token does not match
                    // DESCRIPTOR, so a parcel meant for another interface never reaches these
                    // methods.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    break;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    onFail(data.readString());
                    break;
                case TRANSACTION_onFinish:
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    break;
                case TRANSACTION_onStopCollectLog:
                    data.enforceInterface(DESCRIPTOR);
                    onStopCollectLog();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Every method case ends here. The empty success marker is what readException in
            // Proxy.call expects to find.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ILogContentCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * withArg decides whether arg is written at all. This lets onFail send null as a real
             * value, while the calls without arguments write nothing after the token.
             */
            private void call(int code, String arg, boolean withArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withArg) {
                        data.writeString(arg);
                    }
                    // Flags 0 makes this a blocking call that returns only after the Stub has
                    // handled it.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply, so a failure in
                    // the app's callback shows up at the service's call site.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_onSuccess, null, false);
            }

            @Override
            public void onFail(String ex) throws RemoteException {
                call(TRANSACTION_onFail, ex, true);
            }

            @Override
            public void onFinish() throws RemoteException {
                call(TRANSACTION_onFinish, null, false);
            }

            @Override
            public void onStopCollectLog() throws RemoteException {
                call(TRANSACTION_onStopCollectLog, null, false);
            }
        }
    }

    void onSuccess() throws RemoteException;

    void onFail(String ex) throws RemoteException;

    void onFinish() throws RemoteException;

    void onStopCollectLog() throws RemoteException;
}
