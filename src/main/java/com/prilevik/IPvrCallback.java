package com.prilevik;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPvrCallback extends IInterface {
    public void onEventChanged(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IPvrCallback {
        private static final String DESCRIPTOR = "com.prilevik.IPvrCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the callback object behind the binder. Callbacks are handed over within the
         * process, so no proxy is made; a binder of another process gives null.
         */
        public static IPvrCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IPvrCallback) {
                return (IPvrCallback) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
