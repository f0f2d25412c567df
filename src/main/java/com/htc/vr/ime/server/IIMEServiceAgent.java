package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The agent of one IME service. getApi gives the binder of the service API of the asked
 * version, or null when that version is not offered.
 */
public interface IIMEServiceAgent extends IInterface {
    public IBinder getApi(String name, int version) throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEServiceAgent {
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMEServiceAgent";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object behind the binder. It is handed over within the process, so no
         * proxy is made; a binder that does not hold it gives null.
         */
        public static IIMEServiceAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IIMEServiceAgent) {
                return (IIMEServiceAgent) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
