/*
 * Declares the listener a PvrService client hands over to hear of new clients. Its Stub attaches
 * itself under its descriptor so that a local lookup on the binder finds the listener object.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener of a client of the PvrService, told when another client arrives.
 */
public interface IClientListener extends IInterface {
    public void onNewClientArrived() throws RemoteException;
    public static abstract class Stub extends Binder implements IClientListener {
        private static final String DESCRIPTOR = "com.prilevik.pvrservice.IClientListener";

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface on this binder return this
            // listener, the one lookup the local binder path relies on.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
