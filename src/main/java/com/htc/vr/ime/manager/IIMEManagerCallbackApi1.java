package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the IME manager tells its clients: IME services connected, switched, added, replaced or
 * removed, and errors.
 */
public interface IIMEManagerCallbackApi1 extends IInterface {
    public void onConnectedIME(IMEServiceItem serviceItem) throws RemoteException;

    public void onDisconnectedIME(IMEServiceItem serviceItem) throws RemoteException;

    public void onSwitchIME(IMEServiceItem serviceItem) throws RemoteException;

    public void onAddedIME(IMEServiceItem[] serviceItem) throws RemoteException;

    public void onReplacedIME(IMEServiceItem[] serviceItem, IMEServiceItem[] newItem) throws RemoteException;

    public void onRemovedIME(IMEServiceItem[] serviceItem) throws RemoteException;

    public void onError(int id, String errorName) throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEManagerCallbackApi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerCallbackApi1";
        static final int TRANSACTION_onConnectedIME = 1;
        static final int TRANSACTION_onDisconnectedIME = 2;
        static final int TRANSACTION_onSwitchIME = 3;
        static final int TRANSACTION_onAddedIME = 4;
        static final int TRANSACTION_onReplacedIME = 5;
        static final int TRANSACTION_onRemovedIME = 6;
        static final int TRANSACTION_onError = 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMEManagerCallbackApi1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IIMEManagerCallbackApi1)) {
                return new Proxy(binder);
            }
            return (IIMEManagerCallbackApi1) localInterface;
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
                    case TRANSACTION_onConnectedIME: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem serviceItem = data.readInt() != 0 ? IMEServiceItem.CREATOR.createFromParcel(data) : null;
                        onConnectedIME(serviceItem);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onDisconnectedIME: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem serviceItem = data.readInt() != 0 ? IMEServiceItem.CREATOR.createFromParcel(data) : null;
                        onDisconnectedIME(serviceItem);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSwitchIME: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem serviceItem = data.readInt() != 0 ? IMEServiceItem.CREATOR.createFromParcel(data) : null;
                        onSwitchIME(serviceItem);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onAddedIME: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem[] serviceItem = data.createTypedArray(IMEServiceItem.CREATOR);
                        onAddedIME(serviceItem);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onReplacedIME: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem[] serviceItem = data.createTypedArray(IMEServiceItem.CREATOR);
                        IMEServiceItem[] newItem = data.createTypedArray(IMEServiceItem.CREATOR);
                        onReplacedIME(serviceItem, newItem);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onRemovedIME: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEServiceItem[] serviceItem = data.createTypedArray(IMEServiceItem.CREATOR);
                        onRemovedIME(serviceItem);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onError: {
                        data.enforceInterface(DESCRIPTOR);
                        int id = data.readInt();
                        String errorName = data.readString();
                        onError(id, errorName);
                        reply.writeNoException();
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

        private static class Proxy implements IIMEManagerCallbackApi1 {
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
            public void onConnectedIME(IMEServiceItem serviceItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (serviceItem != null) {
                        data.writeInt(1);
                        serviceItem.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_onConnectedIME, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDisconnectedIME(IMEServiceItem serviceItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (serviceItem != null) {
                        data.writeInt(1);
                        serviceItem.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_onDisconnectedIME, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSwitchIME(IMEServiceItem serviceItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (serviceItem != null) {
                        data.writeInt(1);
                        serviceItem.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_onSwitchIME, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAddedIME(IMEServiceItem[] serviceItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedArray(serviceItem, 0);
                    this.remote.transact(Stub.TRANSACTION_onAddedIME, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReplacedIME(IMEServiceItem[] serviceItem, IMEServiceItem[] newItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedArray(serviceItem, 0);
                    data.writeTypedArray(newItem, 0);
                    this.remote.transact(Stub.TRANSACTION_onReplacedIME, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRemovedIME(IMEServiceItem[] serviceItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedArray(serviceItem, 0);
                    this.remote.transact(Stub.TRANSACTION_onRemovedIME, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int id, String errorName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(errorName);
                    this.remote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
