package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the IME service tells its clients: submitted text with the id of the keyboard request,
 * service errors, and the end of input.
 */
public interface IIMESCallbackApi1 extends IInterface {
    public void onInputSubmit(int id, String inputContent) throws RemoteException;

    public void onServiceError(int error) throws RemoteException;

    public void onFinishInput() throws RemoteException;

    public static abstract class Stub extends Binder implements IIMESCallbackApi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMESCallbackApi1";
        static final int TRANSACTION_onInputSubmit = 1;
        static final int TRANSACTION_onServiceError = 2;
        static final int TRANSACTION_onFinishInput = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMESCallbackApi1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IIMESCallbackApi1)) {
                return new Proxy(binder);
            }
            return (IIMESCallbackApi1) localInterface;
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
                    case TRANSACTION_onInputSubmit: {
                        data.enforceInterface(DESCRIPTOR);
                        int id = data.readInt();
                        String inputContent = data.readString();
                        onInputSubmit(id, inputContent);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onServiceError: {
                        data.enforceInterface(DESCRIPTOR);
                        int error = data.readInt();
                        onServiceError(error);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onFinishInput: {
                        data.enforceInterface(DESCRIPTOR);
                        onFinishInput();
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

        private static class Proxy implements IIMESCallbackApi1 {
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
            public void onInputSubmit(int id, String inputContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(inputContent);
                    this.remote.transact(Stub.TRANSACTION_onInputSubmit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onServiceError(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(error);
                    this.remote.transact(Stub.TRANSACTION_onServiceError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinishInput() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_onFinishInput, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
