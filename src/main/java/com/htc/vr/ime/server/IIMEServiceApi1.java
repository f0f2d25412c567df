package com.htc.vr.ime.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Version 1 of the IME service API: shows and hides the keyboard and places it in the scene.
 * showKeyboard returns 0 on success, else an error code; getState is 0 hidden, 1 shown.
 */
public interface IIMEServiceApi1 extends IInterface {
    public void addCallback(IIMESCallbackApi1 callback) throws RemoteException;

    public void delCallback(IIMESCallbackApi1 callback) throws RemoteException;

    public int showKeyboard(IMEParameter param) throws RemoteException;

    public void hideKeyboard() throws RemoteException;

    public int getState() throws RemoteException;

    public void setPosition(double[] position, boolean followRotation) throws RemoteException;

    public double[] getPosition() throws RemoteException;

    public void setRotation(double[] rotation) throws RemoteException;

    public double[] getRotation() throws RemoteException;

    public void setBackShadow(int value) throws RemoteException;

    public int getBackShadow() throws RemoteException;

    public void setKeyboardSize(int width, int height) throws RemoteException;

    public int[] getKeyboardSize() throws RemoteException;

    public static abstract class Stub extends Binder implements IIMEServiceApi1 {
        private static final String DESCRIPTOR = "com.htc.vr.ime.server.IIMEServiceApi1";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object behind the binder. It is handed over within the process, so no
         * proxy is made; a binder that does not hold it gives null.
         */
        public static IIMEServiceApi1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IIMEServiceApi1) {
                return (IIMEServiceApi1) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
