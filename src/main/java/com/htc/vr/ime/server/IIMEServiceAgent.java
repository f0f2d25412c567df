package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The agent of one IME service. getApi gives the binder of the service API of the asked
 * version, or null when that version is not offered.
 */
public interface IIMEServiceAgent extends IInterface {
    public IBinder getApi(String name, int version) throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEServiceAgent {
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMEServiceAgent";
        static final int TRANSACTION_getApi = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMEServiceAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IIMEServiceAgent)) {
                return new Proxy(binder);
            }
            return (IIMEServiceAgent) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is INTERFACE_TRANSACTION
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_getApi: {
                        data.enforceInterface(DESCRIPTOR);
                        String name = data.readString();
                        int version = data.readInt();
                        IBinder result = getApi(name, version);
                        reply.writeNoException();
                        reply.writeStrongBinder(result);
                        return true;
                    }
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IIMEServiceAgent {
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
            public IBinder getApi(String name, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(version);
                    this.remote.transact(Stub.TRANSACTION_getApi, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
