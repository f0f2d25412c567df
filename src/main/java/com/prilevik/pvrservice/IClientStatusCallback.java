/*
 * Carries client status changes, an int type and an int array, from the PvrService into this
 * process. The Stub is a local Binder that attaches itself under its descriptor and is its own
 * binder.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder form of ClientStatusCallback, handed to the PvrService.
 */
public interface IClientStatusCallback extends IInterface {
    public void onClientStatusChanged(int type, int[] status) throws RemoteException;
    public static abstract class Stub extends Binder implements IClientStatusCallback {
        private static final String DESCRIPTOR = "com.prilevik.pvrservice.IClientStatusCallback";

        public Stub() {
            // The attach step ties this object to DESCRIPTOR, so a queryLocalInterface lookup with
            // that string finds this callback.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
