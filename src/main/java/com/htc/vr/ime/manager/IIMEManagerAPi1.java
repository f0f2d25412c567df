package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object behind the binder. It is handed over within the process, so no
         * proxy is made; a binder that does not hold it gives null.
         */
        public static IIMEManagerAPi1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IIMEManagerAPi1) {
                return (IIMEManagerAPi1) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
