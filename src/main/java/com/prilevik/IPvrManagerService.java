/*
 * Declares the pvr_manager calls: callback registration and removal, messages, system-service
 * registration, headstrap and brightness queries, LED, feature and settings commands. Its Stub
 * turns a binder from ServiceManager into this interface only when that binder is a local object
 * attached under DESCRIPTOR. Callers must therefore check asInterface for null before using the
 * service.
 */
package com.prilevik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the "pvr_manager" system service.
 */
public interface IPvrManagerService extends IInterface {
    public void addPvrCallbacks(IPvrCallback callback) throws RemoteException;

    /**
     * This variant takes a string key and an int type, and removePvrCallback and
     * removePvrCallbacks take the same two kinds of value back.
     */
    public void addPvrCallback(String key, IPvrCallback callback, int callbackType) throws RemoteException;

    public void removePvrCallbacks(int callbackType) throws RemoteException;

    public void removePvrCallback(String key) throws RemoteException;

    public void sendPvrMessages(String reason, String extra) throws RemoteException;

    public void sendPvrMessage(String reason, String extra, int receivedType) throws RemoteException;

    public boolean addSystemService(String name, IBinder service, IBinder callerToken) throws RemoteException;

    public int getHeadstrapStatus() throws RemoteException;

    public int[] getScreenBrightnessLevel() throws RemoteException;

    public void setCurrentScreenBrightnessLevel(int levelType, int level) throws RemoteException;

    public String getSystemFeatures(int key, IBinder callerToken) throws RemoteException;

    public boolean setSystemFeatures(int command, String commandPara, IBinder callerToken) throws RemoteException;

    public int setLedStatus(int operationType, int ledLeft, int ledRight, int ledFreq, int flickCount) throws RemoteException;

    public void updateDistributionChannel(String path, boolean isForced) throws RemoteException;

    public void updateUserSettings(String cmd, boolean listenChanges) throws RemoteException;

    public static abstract class Stub extends Binder implements IPvrManagerService {
        private static final String DESCRIPTOR = "com.prilevik.IPvrManagerService";

        public Stub() {
            // Without this attachInterface call, queryLocalInterface in asInterface would not find
            // even this very object, and asInterface would return null for it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object behind the binder that ServiceManager gives. No proxy is
         * made; a binder that does not hold the service gives null.
         */
        public static IPvrManagerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface answers only for a Binder in this process that attached
            // DESCRIPTOR. A cross-process proxy answers null here, which is why no proxy path
            // exists.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test turns an object attached under this descriptor but of another
            // type into null, where a plain cast would throw ClassCastException.
            if (localInterface instanceof IPvrManagerService) {
                return (IPvrManagerService) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
