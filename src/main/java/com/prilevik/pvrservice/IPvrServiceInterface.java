/*
 * Declares the PvrService calls: client listeners and two callback registrations, touch and mouse
 * control, audio, device and headset info queries, VR mode and tracking, a shared-memory
 * descriptor, thread tuning, string parameters, byte-array features, brightness, proximity sensor
 * settings and pause/resume. Most calls give back an int; the info queries return the plain
 * classes of this package. Stub.asInterface gives an object only when the binder holds it locally
 * under DESCRIPTOR, and gives null otherwise. Callers must check for that null before any call.
 */
package com.prilevik.pvrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface of the device's PvrService.
 */
public interface IPvrServiceInterface extends IInterface {
    public void registerListener(IClientListener listener) throws RemoteException;

    public void unregisterListener(IClientListener listener) throws RemoteException;

    /**
     * Both callback setters take the binder forms, not the plain DisplayInterruptCallback or
     * ClientStatusCallback. A caller with a plain callback therefore wraps it in a Stub subclass
     * before handing it over.
     */
    public int setDisplayInterruptCallback(IDisplayInterruptCallback callback) throws RemoteException;

    public int setClientStatusCallback(IClientStatusCallback callback) throws RemoteException;

    /**
     * Touch control and mouse control take the same (type, x, y) triple of ints and both return an
     * int.
     */
    public int touchControl(int type, int x, int y) throws RemoteException;

    public int hmdSetMouseControl(int type, int x, int y) throws RemoteException;

    public int hmdGetMouseStatus() throws RemoteException;

    public int hmdSetMouseStatus(int status) throws RemoteException;

    public int hmdGetAudioStatus() throws RemoteException;

    public int hmdSetAudioStatus(int state) throws RemoteException;

    public DeviceInfo getDeviceInfo() throws RemoteException;

    public LensParameters getLensInfo() throws RemoteException;

    public VersionInfo getVersionInfo() throws RemoteException;

    public BatteryInfo getBatteryInfo() throws RemoteException;

    public DisplayInfo getDisplayInfo() throws RemoteException;

    public int startVRMode() throws RemoteException;

    public int stopVRMode() throws RemoteException;

    public int getVRMode() throws RemoteException;

    public int setTrackingMode(int mode) throws RemoteException;

    public int getSupportedTrackingMode() throws RemoteException;

    /**
     * Returns the head pose as TrackingData. The long argument is named as an offset in
     * nanoseconds, the same unit as the timestamp TrackingData carries.
     */
    public TrackingData getTrackingDataExt(long predictTimeoffsetNanos) throws RemoteException;

    /**
     * Shared memory comes over as a ParcelFileDescriptor rather than as data, so the caller maps
     * or reads it through that descriptor.
     */
    public ParcelFileDescriptor getShareMemoryFd() throws RemoteException;

    public int resetTracking(int resetTypeFlag) throws RemoteException;

    public int setThreadPriority(int threadId, int priorityClass, int priority) throws RemoteException;

    public int setThreadAffinity(int threadId, int cpuIdx, boolean isVsyncThread) throws RemoteException;

    public int setParameter(String key, String value) throws RemoteException;

    public String getParameter(String key) throws RemoteException;

    public int hasFeature(String feature) throws RemoteException;

    /**
     * Features go in and come out as raw byte arrays. Their layout is set by the service and is
     * not described by this interface.
     */
    public byte[] hmdGetFeature(byte[] feature) throws RemoteException;

    public int hmdSetFeature(byte[] feature) throws RemoteException;

    public int hmdGetScreenBrightness() throws RemoteException;

    public int hmdSetScreenBrightness(int brightness) throws RemoteException;

    public int hmdGetProximitySensorStatus() throws RemoteException;

    public int hmdSetProximitySensorStatus(int status) throws RemoteException;

    public int hmdGetProximitySensorDelayTime() throws RemoteException;

    public int hmdSetProximitySensorDelayTime(int delayTime) throws RemoteException;

    public int hmdIsExist() throws RemoteException;

    /**
     * onPause and onResume return void, unlike most calls here, so they give the caller no status
     * back.
     */
    public void onPause() throws RemoteException;

    public void onResume() throws RemoteException;

    public static abstract class Stub extends Binder implements IPvrServiceInterface {
        private static final String DESCRIPTOR = "com.prilevik.pvrservice.IPvrServiceInterface";

        public Stub() {
            // attachInterface under DESCRIPTOR is what lets asInterface below find this object
            // through queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object behind the binder. It is handed over within the process, so no
         * proxy is made; a binder that does not hold it gives null.
         */
        public static IPvrServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process answers null to queryLocalInterface, so asInterface
            // also returns null for it.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test returns null, rather than throwing ClassCastException, for an
            // object attached under this descriptor but of another type.
            if (localInterface instanceof IPvrServiceInterface) {
                return (IPvrServiceInterface) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
