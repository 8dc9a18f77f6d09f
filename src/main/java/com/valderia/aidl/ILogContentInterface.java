/*
 * Carries the app-to-service log calls over a binder. A caller's Proxy writes the interface token
 * and any argument into a request parcel, sends it synchronously and reads the reply. The
 * service's Stub checks the token and dispatches by code. registerCallback sends an
 * ILogContentCallback binder so the service can call back into the app, and getLogContent is the
 * only call that returns data. Ownership of parcels passes between helpers: request() creates the
 * data parcel, call() always recycles it and hands back the reply, and the calling method must
 * recycle that reply.
 */
package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's side of the log service, in the form the aidl tool generates (no aidl tool here):
 * the service implements Stub, a client gets it with Stub.asInterface.
 */
public interface ILogContentInterface extends IInterface {

    abstract class Stub extends Binder implements ILogContentInterface {
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentInterface";
        /**
         * These codes are positional, and Proxy writes the same constants that Stub switches on,
         * so both ends must agree on the numbering.
         */
        static final int TRANSACTION_sendLogContent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_finishCollectLog = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkPermissionWithCrash = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLogContent = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub itself in the service's own process, else a proxy over the binder.
         */
        public static ILogContentInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILogContentInterface) {
                return (ILogContentInterface) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendLogContent:
                    data.enforceInterface(DESCRIPTOR);
                    sendLogContent(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_finishCollectLog:
                    data.enforceInterface(DESCRIPTOR);
                    finishCollectLog();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives the caller's binder, and asInterface wraps it as a
                    // callback proxy. A null binder becomes null, so registerCallback may receive
                    // null.
                    registerCallback(ILogContentCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkPermissionWithCrash:
                    data.enforceInterface(DESCRIPTOR);
                    checkPermissionWithCrash();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLogContent:
                    data.enforceInterface(DESCRIPTOR);
                    String result = getLogContent();
                    // The order matters: the no-exception marker goes first, then the string. This
                    // matches getLogContent on the Proxy side, which calls readException and then
                    // readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogContentInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Takes ownership of data and always recycles it. On success the caller owns the
             * returned reply and must recycle it. On failure the reply is recycled here before the
             * exception is rethrown, so nothing leaks on either path.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every request starts with the interface token, which Stub.onTransact checks before
             * it reads any argument.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void sendLogContent(String content) throws RemoteException {
                Parcel data = request();
                data.writeString(content);
                call(TRANSACTION_sendLogContent, data).recycle();
            }

            @Override
            public void finishCollectLog() throws RemoteException {
                call(TRANSACTION_finishCollectLog, request()).recycle();
            }

            @Override
            public void registerCallback(ILogContentCallback callback) throws RemoteException {
                Parcel data = request();
                // A null callback is written as a null binder, which the Stub side turns back into
                // null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void checkPermissionWithCrash() throws RemoteException {
                call(TRANSACTION_checkPermissionWithCrash, request()).recycle();
            }

            @Override
            public String getLogContent() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLogContent, request());
                try {
                    // The finally recycles the reply after the string is read, and also when
                    // readString throws.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }

    void sendLogContent(String content) throws RemoteException;

    void finishCollectLog() throws RemoteException;

    void registerCallback(ILogContentCallback callback) throws RemoteException;

    void checkPermissionWithCrash() throws RemoteException;

    String getLogContent() throws RemoteException;
}
