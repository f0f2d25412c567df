package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder the IME manager service returns from onBind. getApi gives the binder of the
 * manager API of the asked version (null when that version is not offered), and
 * getCurrentIMEAgent the agent of the current IME service (null when there is none).
 */
public interface IIMEManagerAgent extends IInterface {
    public IBinder getApi(String name, int version) throws RemoteException;

    public IBinder getCurrentIMEAgent() throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEManagerAgent {
        private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerAgent";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object behind the binder. It is handed over within the process, so no
         * proxy is made; a binder that does not hold it gives null.
         */
        public static IIMEManagerAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IIMEManagerAgent) {
                return (IIMEManagerAgent) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
