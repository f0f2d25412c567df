/*
 * Declares the callbacks an IME manager client implements. Single-item events cover a service
 * connecting, disconnecting or being switched to. Array events cover services being added,
 * replaced or removed, and errors carry an id and a name. Stub ties an implementation to a Binder
 * under its descriptor and returns itself as the binder, so an instance can be handed to
 * IIMEManagerAPi1.addCallback.
 */
package com.htc.vr.ime.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the IME manager tells its clients: IME services connected, switched, added, replaced or
 * removed, and errors.
 */
public interface IIMEManagerCallbackApi1 extends IInterface {
    public void onConnectedIME(IMEServiceItem serviceItem) throws RemoteException;

    public void onDisconnectedIME(IMEServiceItem serviceItem) throws RemoteException;

    public void onSwitchIME(IMEServiceItem serviceItem) throws RemoteException;

    public void onAddedIME(IMEServiceItem[] serviceItem) throws RemoteException;

    public void onReplacedIME(IMEServiceItem[] serviceItem, IMEServiceItem[] newItem) throws RemoteException;

    public void onRemovedIME(IMEServiceItem[] serviceItem) throws RemoteException;

    public void onError(int id, String errorName) throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEManagerCallbackApi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.manager.IIMEManagerCallbackApi1";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
