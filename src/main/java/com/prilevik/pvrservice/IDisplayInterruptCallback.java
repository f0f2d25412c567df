/*
 * Carries each display interrupt's long timestamp from the PvrService into this process. The Stub
 * is a local Binder that attaches itself under its descriptor and returns itself as its binder.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder form of DisplayInterruptCallback, handed to the PvrService.
 */
public interface IDisplayInterruptCallback extends IInterface {
    public void onDisplayInterrupt(long timestamp) throws RemoteException;
    public static abstract class Stub extends Binder implements IDisplayInterruptCallback {
        private static final String DESCRIPTOR = "com.prilevik.pvrservice.IDisplayInterruptCallback";

        public Stub() {
            // Without attaching under DESCRIPTOR, queryLocalInterface on this binder would return
            // null instead of this callback object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
