package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Version 1 of the IME manager API: the installed IME services and the current one.
 */
public interface IIMEManagerAPi1 extends IInterface {
    public void addCallback(IIMEManagerCallbackApi1 callback) throws RemoteException;

    public IMEServiceItem[] getAllIMEService() throws RemoteException;

    public void setCurrentIMEService(IMEServiceItem item) throws RemoteException;

    public IMEServiceItem getCurrentIMEService() throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEManagerAPi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerAPi1";
        static final int TRANSACTION_addCallback = 1;
        static final int TRANSACTION_getAllIMEService = 2;
        static final int TRANSACTION_setCurrentIMEService = 3;
        static final int TRANSACTION_getCurrentIMEService = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMEManagerAPi1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IIMEManagerAPi1)) {
                return new Proxy(binder);
            }
            return (IIMEManagerAPi1) localInterface;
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
                    case TRANSACTION_addCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        IIMEManagerCallbackApi1 callback = IIMEManagerCallbackApi1.Stub.asInterface(data.readStrongBinder());
                        addCallback(callback);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getAllIMEService: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem[] result = getAllIMEService();
                        reply.writeNoException();
                        reply.writeTypedArray(result, 0);
                        return true;
                    }
                    case TRANSACTION_setCurrentIMEService: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem item = data.readInt() != 0 ? IMEServiceItem.CREATOR.createFromParcel(data) : null;
                        setCurrentIMEService(item);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getCurrentIMEService: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem result = getCurrentIMEService();
                        reply.writeNoException();
                        if (result != null) {
                            reply.writeInt(1);
                            result.writeToParcel(reply, 0);
                        } else {
                            reply.writeInt(0);
                        }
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

        private static class Proxy implements IIMEManagerAPi1 {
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
            public void addCallback(IIMEManagerCallbackApi1 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_addCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IMEServiceItem[] getAllIMEService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getAllIMEService, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(IMEServiceItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCurrentIMEService(IMEServiceItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_setCurrentIMEService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IMEServiceItem getCurrentIMEService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getCurrentIMEService, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? IMEServiceItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
