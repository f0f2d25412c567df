package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the IME service tells its clients: submitted text with the id of the keyboard request,
 * service errors, and the end of input.
 */
public interface IIMESCallbackApi1 extends IInterface {
    public void onInputSubmit(int id, String inputContent) throws RemoteException;

    public void onServiceError(int error) throws RemoteException;

    public void onFinishInput() throws RemoteException;

    public static abstract class Stub extends Binder implements IIMESCallbackApi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMESCallbackApi1";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
