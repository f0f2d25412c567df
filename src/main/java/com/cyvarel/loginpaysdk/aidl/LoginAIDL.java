/*
 * Defines a Binder IPC contract that exposes a session token, a user id, a version code and a
 * package name to another process. Stub is the service-side base: a subclass implements the four
 * getters, and onTransact turns each incoming transaction code into a call and writes the result
 * to the reply. Clients call Stub.asInterface on a bound IBinder and get either the local object
 * directly or a Proxy that marshals each call into a Parcel and blocks on transact. Both sides
 * must agree on the descriptor and on the four transaction codes.
 */
package com.cyvarel.loginpaysdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAIDL extends IInterface {
    public String getSessionToken() throws RemoteException;

    public String getUserId() throws RemoteException;

    public int getVersionCode() throws RemoteException;

    public String getPackageName() throws RemoteException;

    public static abstract class Stub extends Binder implements LoginAIDL {
        /**
         * The proxy writes this as the interface token, and enforceInterface checks it on the
         * service side; it is also the answer to INTERFACE_TRANSACTION queries. Changing it on
         * only one side makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.cyvarel.loginpaysdk.aidl.LoginAIDL";
        /**
         * These codes pick the method in each transact call. Proxy and onTransact share the
         * numbers, so renumbering on one side only would send calls to the wrong getter.
         */
        static final int TRANSACTION_getPackageName = 1;
        static final int TRANSACTION_getUserId = 2;
        static final int TRANSACTION_getVersionCode = 3;
        static final int TRANSACTION_getSessionToken = 4;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when client and service run in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder returns null. In the same process no marshalling happens, while a remote
         * binder is wrapped in a new Proxy on each call.
         */
        public static LoginAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (!(localInterface instanceof LoginAIDL)) {
                return new Proxy(binder);
            }
            return (LoginAIDL) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query, and the reply is the
            // descriptor string alone.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_getPackageName:
                        // A parcel whose interface token does not match the descriptor is rejected
                        // before the getter runs.
                        data.enforceInterface(DESCRIPTOR);
                        String packageName = getPackageName();
                        // writeNoException must come before the payload, because the proxy's
                        // readException consumes that header before it reads the value.
                        reply.writeNoException();
                        reply.writeString(packageName);
                        return true;
                    case TRANSACTION_getUserId:
                        data.enforceInterface(DESCRIPTOR);
                        String userId = getUserId();
                        reply.writeNoException();
                        reply.writeString(userId);
                        return true;
                    case TRANSACTION_getVersionCode:
                        data.enforceInterface(DESCRIPTOR);
                        int versionCode = getVersionCode();
                        reply.writeNoException();
                        reply.writeInt(versionCode);
                        return true;
                    case TRANSACTION_getSessionToken:
                        data.enforceInterface(DESCRIPTOR);
                        String sessionToken = getSessionToken();
                        reply.writeNoException();
                        reply.writeString(sessionToken);
                        return true;
                    default:
                        // Unknown codes fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side half. Each method writes the token, sends its code, rethrows any remote
         * exception and reads one value back, in the order the stub writes them.
         */
        private static class Proxy implements LoginAIDL {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public String getPackageName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a synchronous call that blocks until the service replies.
                    this.remote.transact(Stub.TRANSACTION_getPackageName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from the shared pool and are returned in finally, even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUserId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getUserId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getVersionCode, data, reply, 0);
                    reply.readException();
                    // This reads an int, matching the stub's writeInt for this code.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSessionToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getSessionToken, data, reply, 0);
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
