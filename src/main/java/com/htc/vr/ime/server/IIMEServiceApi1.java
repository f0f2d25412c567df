package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Version 1 of the IME service API: shows and hides the keyboard and places it in the scene.
 * showKeyboard returns 0 on success, else an error code; getState is 0 hidden, 1 shown.
 */
public interface IIMEServiceApi1 extends IInterface {
    public void addCallback(IIMESCallbackApi1 callback) throws RemoteException;

    public void delCallback(IIMESCallbackApi1 callback) throws RemoteException;

    public int showKeyboard(IMEParameter param) throws RemoteException;

    public void hideKeyboard() throws RemoteException;

    public int getState() throws RemoteException;

    public void setPosition(double[] position, boolean followRotation) throws RemoteException;

    public double[] getPosition() throws RemoteException;

    public void setRotation(double[] rotation) throws RemoteException;

    public double[] getRotation() throws RemoteException;

    public void setBackShadow(int value) throws RemoteException;

    public int getBackShadow() throws RemoteException;

    public void setKeyboardSize(int width, int height) throws RemoteException;

    public int[] getKeyboardSize() throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEServiceApi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMEServiceApi1";
        static final int TRANSACTION_addCallback = 1;
        static final int TRANSACTION_delCallback = 2;
        static final int TRANSACTION_showKeyboard = 3;
        static final int TRANSACTION_hideKeyboard = 4;
        static final int TRANSACTION_getState = 5;
        static final int TRANSACTION_setPosition = 6;
        static final int TRANSACTION_getPosition = 7;
        static final int TRANSACTION_setRotation = 8;
        static final int TRANSACTION_getRotation = 9;
        static final int TRANSACTION_setBackShadow = 10;
        static final int TRANSACTION_getBackShadow = 11;
        static final int TRANSACTION_setKeyboardSize = 12;
        static final int TRANSACTION_getKeyboardSize = 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMEServiceApi1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IIMEServiceApi1)) {
                return new Proxy(binder);
            }
            return (IIMEServiceApi1) localInterface;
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
                        IIMESCallbackApi1 callback = IIMESCallbackApi1.Stub.asInterface(data.readStrongBinder());
                        addCallback(callback);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_delCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        IIMESCallbackApi1 callback = IIMESCallbackApi1.Stub.asInterface(data.readStrongBinder());
                        delCallback(callback);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_showKeyboard: {
                        data.enforceInterface(DESCRIPTOR);
                        IMEParameter param = data.readInt() != 0 ? IMEParameter.CREATOR.createFromParcel(data) : null;
                        int result = showKeyboard(param);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_hideKeyboard: {
                        data.enforceInterface(DESCRIPTOR);
                        hideKeyboard();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getState: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = getState();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_setPosition: {
                        data.enforceInterface(DESCRIPTOR);
                        double[] position = data.createDoubleArray();
                        boolean followRotation = data.readInt() != 0;
                        setPosition(position, followRotation);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getPosition: {
                        data.enforceInterface(DESCRIPTOR);
                        double[] result = getPosition();
                        reply.writeNoException();
                        reply.writeDoubleArray(result);
                        return true;
                    }
                    case TRANSACTION_setRotation: {
                        data.enforceInterface(DESCRIPTOR);
                        double[] rotation = data.createDoubleArray();
                        setRotation(rotation);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getRotation: {
                        data.enforceInterface(DESCRIPTOR);
                        double[] result = getRotation();
                        reply.writeNoException();
                        reply.writeDoubleArray(result);
                        return true;
                    }
                    case TRANSACTION_setBackShadow: {
                        data.enforceInterface(DESCRIPTOR);
                        int value = data.readInt();
                        setBackShadow(value);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getBackShadow: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = getBackShadow();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_setKeyboardSize: {
                        data.enforceInterface(DESCRIPTOR);
                        int width = data.readInt();
                        int height = data.readInt();
                        setKeyboardSize(width, height);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getKeyboardSize: {
                        data.enforceInterface(DESCRIPTOR);
                        int[] result = getKeyboardSize();
                        reply.writeNoException();
                        reply.writeIntArray(result);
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

        private static class Proxy implements IIMEServiceApi1 {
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
            public void addCallback(IIMESCallbackApi1 callback) throws RemoteException {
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
            public void delCallback(IIMESCallbackApi1 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_delCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int showKeyboard(IMEParameter param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (param != null) {
                        data.writeInt(1);
                        param.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_showKeyboard, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void hideKeyboard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_hideKeyboard, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPosition(double[] position, boolean followRotation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeDoubleArray(position);
                    data.writeInt(followRotation ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setPosition, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public double[] getPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getPosition, data, reply, 0);
                    reply.readException();
                    return reply.createDoubleArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRotation(double[] rotation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeDoubleArray(rotation);
                    this.remote.transact(Stub.TRANSACTION_setRotation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public double[] getRotation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getRotation, data, reply, 0);
                    reply.readException();
                    return reply.createDoubleArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBackShadow(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(value);
                    this.remote.transact(Stub.TRANSACTION_setBackShadow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getBackShadow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getBackShadow, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setKeyboardSize(int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(width);
                    data.writeInt(height);
                    this.remote.transact(Stub.TRANSACTION_setKeyboardSize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int[] getKeyboardSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getKeyboardSize, data, reply, 0);
                    reply.readException();
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
