package com.prilevik.standin;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.prilevik.pvrservice.BatteryInfo;
import com.prilevik.pvrservice.DeviceInfo;
import com.prilevik.pvrservice.DisplayInfo;
import com.prilevik.pvrservice.IClientListener;
import com.prilevik.pvrservice.IClientStatusCallback;
import com.prilevik.pvrservice.IDisplayInterruptCallback;
import com.prilevik.pvrservice.IPvrServiceInterface;
import com.prilevik.pvrservice.LensParameters;
import com.prilevik.pvrservice.TrackingData;
import com.prilevik.pvrservice.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the device's PvrService (the binder its onBind returns): keeps the headset state
 * a host sets here (device info, brightness, proximity sensor, VR mode, tracking mode, features,
 * parameters), tells registered clients of a new client and calls the clients' callbacks.
 * Int answers are 0 when done and -1 when refused.
 */
public class PvrServiceStandin extends IPvrServiceInterface.Stub {
    public DeviceInfo deviceInfo = new DeviceInfo();
    public LensParameters lensParameters = new LensParameters();
    public VersionInfo versionInfo = new VersionInfo();
    public BatteryInfo batteryInfo = new BatteryInfo();
    public DisplayInfo displayInfo = new DisplayInfo();
    public TrackingData trackingData = new TrackingData();
    public int brightness = 128;
    public int proximityStatus;
    public int proximityDelayTime;
    public int vrMode;
    // bit set of the tracking modes the headset offers
    public int supportedTrackingModes = 1;
    public int trackingMode;
    public int mouseStatus;
    public int audioStatus;
    public boolean hmdExists = true;
    public boolean paused;
    public int resets;
    public final Set<String> features = new HashSet<>();
    public final Map<String, String> parameters = new HashMap<>();
    public final List<int[]> inputs = new ArrayList<>();
    public final List<IClientListener> listeners = new ArrayList<>();
    // by thread id: {priorityClass, priority} and {cpuIdx, isVsyncThread ? 1 : 0}
    public final Map<Integer, int[]> threadPriorities = new HashMap<>();
    public final Map<Integer, int[]> threadAffinities = new HashMap<>();
    private final Map<Byte, byte[]> hmdFeatures = new HashMap<>();
    private ParcelFileDescriptor shareMemory;
    private IDisplayInterruptCallback displayInterruptCallback;
    private IClientStatusCallback clientStatusCallback;

    /** Plays a display interrupt: the client's callback gets its time stamp. */
    public void displayInterrupt(long timestamp) throws RemoteException {
        if (displayInterruptCallback != null) {
            displayInterruptCallback.onDisplayInterrupt(timestamp);
        }
    }

    /** Plays a change of a client's status. */
    public void clientStatusChanged(int type, int[] status) throws RemoteException {
        if (clientStatusCallback != null) {
            clientStatusCallback.onClientStatusChanged(type, status);
        }
    }

    @Override
    public void registerListener(IClientListener listener) throws RemoteException {
        listeners.add(listener);
        for (IClientListener l : new ArrayList<>(listeners)) {
            l.onNewClientArrived();
        }
    }

    @Override
    public void unregisterListener(IClientListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int setDisplayInterruptCallback(IDisplayInterruptCallback callback) {
        displayInterruptCallback = callback;
        return 0;
    }

    @Override
    public int setClientStatusCallback(IClientStatusCallback callback) {
        clientStatusCallback = callback;
        return 0;
    }

    @Override
    public int touchControl(int type, int x, int y) {
        inputs.add(new int[] {0, type, x, y});
        return 0;
    }

    @Override
    public int hmdSetMouseControl(int type, int x, int y) {
        inputs.add(new int[] {1, type, x, y});
        return 0;
    }

    @Override
    public int hmdGetMouseStatus() {
        return mouseStatus;
    }

    @Override
    public int hmdSetMouseStatus(int status) {
        mouseStatus = status;
        return 0;
    }

    @Override
    public int hmdGetAudioStatus() {
        return audioStatus;
    }

    @Override
    public int hmdSetAudioStatus(int state) {
        audioStatus = state;
        return 0;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public LensParameters getLensInfo() {
        return lensParameters;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    @Override
    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    @Override
    public int startVRMode() {
        vrMode = 1;
        return 0;
    }

    @Override
    public int stopVRMode() {
        vrMode = 0;
        return 0;
    }

    @Override
    public int getVRMode() {
        return vrMode;
    }

    @Override
    public int setTrackingMode(int mode) {
        if ((mode & ~supportedTrackingModes) != 0) {
            return -1;
        }
        trackingMode = mode;
        return 0;
    }

    @Override
    public int getSupportedTrackingMode() {
        return supportedTrackingModes;
    }

    @Override
    public TrackingData getTrackingDataExt(long predictTimeoffsetNanos) {
        return trackingData;
    }

    /** The tracker's shared memory: a file the headset's readings would be written to. */
    @Override
    public synchronized ParcelFileDescriptor getShareMemoryFd() throws RemoteException {
        if (shareMemory == null) {
            try {
                File file = File.createTempFile("tracker", ".mem");
                file.deleteOnExit();
                shareMemory = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
        }
        return shareMemory;
    }

    @Override
    public int resetTracking(int resetTypeFlag) {
        resets++;
        return 0;
    }

    @Override
    public int setThreadPriority(int threadId, int priorityClass, int priority) {
        threadPriorities.put(threadId, new int[] {priorityClass, priority});
        return 0;
    }

    @Override
    public int setThreadAffinity(int threadId, int cpuIdx, boolean isVsyncThread) {
        threadAffinities.put(threadId, new int[] {cpuIdx, isVsyncThread ? 1 : 0});
        return 0;
    }

    @Override
    public int setParameter(String key, String value) {
        parameters.put(key, value);
        return 0;
    }

    @Override
    public String getParameter(String key) {
        return parameters.get(key);
    }

    @Override
    public int hasFeature(String feature) {
        return features.contains(feature) ? 1 : 0;
    }

    /** Features are byte strings: the first byte names the feature, the rest is its value. */
    @Override
    public byte[] hmdGetFeature(byte[] feature) {
        return hmdFeatures.get(feature[0]);
    }

    @Override
    public int hmdSetFeature(byte[] feature) {
        if (feature == null || feature.length == 0) {
            return -1;
        }
        hmdFeatures.put(feature[0], feature.clone());
        return 0;
    }

    @Override
    public int hmdGetScreenBrightness() {
        return brightness;
    }

    @Override
    public int hmdSetScreenBrightness(int brightness) {
        if (brightness < 0 || brightness > 255) {
            return -1;
        }
        this.brightness = brightness;
        return 0;
    }

    @Override
    public int hmdGetProximitySensorStatus() {
        return proximityStatus;
    }

    @Override
    public int hmdSetProximitySensorStatus(int status) {
        proximityStatus = status;
        return 0;
    }

    @Override
    public int hmdGetProximitySensorDelayTime() {
        return proximityDelayTime;
    }

    @Override
    public int hmdSetProximitySensorDelayTime(int delayTime) {
        proximityDelayTime = delayTime;
        return 0;
    }

    @Override
    public int hmdIsExist() {
        return hmdExists ? 1 : 0;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }
}
