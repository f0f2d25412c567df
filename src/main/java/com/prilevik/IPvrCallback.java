/*
 * Declares the callback through which event bundles arrive from the pvr_manager service. Its Stub
 * is a local Binder that registers itself under its descriptor and serves as its own binder.
 */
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
            // attachInterface records this object under DESCRIPTOR, so queryLocalInterface on this
            // binder returns the object itself.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
