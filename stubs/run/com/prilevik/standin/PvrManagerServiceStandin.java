package com.prilevik.standin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.prilevik.IPvrCallback;
import com.prilevik.IPvrManagerService;
import com.prilevik.PvrManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's "pvr_manager" system service: keeps the system features by command,
 * the brightness level, the LED status and the registered callbacks (by key and type), and
 * delivers each message to the callbacks of its type as a Bundle holding reason -> extra.
 */
public class PvrManagerServiceStandin extends IPvrManagerService.Stub {

    private static class Entry {
        final String key;
        final IPvrCallback callback;
        final int type;

        Entry(String key, IPvrCallback callback, int type) {
            this.key = key;
            this.callback = callback;
            this.type = type;
        }
    }

    private final List<Entry> callbacks = new ArrayList<>();
    private final Map<Integer, String> features = new HashMap<>();
    private final Map<String, IBinder> services = new HashMap<>();
    // {level type, level}
    private final int[] brightness = {0, PvrManager.VR_BRIGHTNESS_LEVEL_MAX};
    // {left, right, frequency, flick count} by LED selector
    public final Map<Integer, int[]> ledStatus = new HashMap<>();
    public int headstrapStatus;
    public String distributionChannel;
    public String userSettings;

    @Override
    public synchronized void addPvrCallbacks(IPvrCallback callback) {
        callbacks.add(new Entry(null, callback, PvrManager.PVR_CALLBACK_TYPE_ALL));
    }

    @Override
    public synchronized void addPvrCallback(String key, IPvrCallback callback, int callbackType) {
        removePvrCallback(key);
        callbacks.add(new Entry(key, callback, callbackType));
    }

    @Override
    public synchronized void removePvrCallbacks(int callbackType) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbackType == PvrManager.PVR_CALLBACK_TYPE_ALL || callbacks.get(i).type == callbackType) {
                callbacks.remove(i);
            }
        }
    }

    @Override
    public synchronized void removePvrCallback(String key) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (key != null && key.equals(callbacks.get(i).key)) {
                callbacks.remove(i);
            }
        }
    }

    @Override
    public void sendPvrMessages(String reason, String extra) throws RemoteException {
        sendPvrMessage(reason, extra, PvrManager.PVR_CALLBACK_TYPE_ALL);
    }

    @Override
    public void sendPvrMessage(String reason, String extra, int receivedType) throws RemoteException {
        List<Entry> targets = new ArrayList<>();
        synchronized (this) {
            for (Entry e : callbacks) {
                if (receivedType == PvrManager.PVR_CALLBACK_TYPE_ALL
                        || e.type == PvrManager.PVR_CALLBACK_TYPE_ALL || e.type == receivedType) {
                    targets.add(e);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString(reason, extra);
        for (Entry e : targets) {
            e.callback.onEventChanged(bundle);
        }
    }

    @Override
    public synchronized boolean addSystemService(String name, IBinder service, IBinder callerToken) {
        if (name == null || service == null) {
            return false;
        }
        services.put(name, service);
        return true;
    }

    @Override
    public int getHeadstrapStatus() {
        return headstrapStatus;
    }

    @Override
    public synchronized int[] getScreenBrightnessLevel() {
        return brightness.clone();
    }

    /** UP and DOWN step the level by one within MIN..MAX; any other value is kept as given. */
    @Override
    public synchronized void setCurrentScreenBrightnessLevel(int levelType, int level) {
        brightness[0] = levelType;
        if (level == PvrManager.VR_BRIGHTNESS_LEVEL_UP) {
            brightness[1] = Math.min(brightness[1] + 1, PvrManager.VR_BRIGHTNESS_LEVEL_MAX);
        } else if (level == PvrManager.VR_BRIGHTNESS_LEVEL_DOWN) {
            brightness[1] = Math.max(brightness[1] - 1, PvrManager.VR_BRIGHTNESS_LEVEL_MIN);
        } else {
            brightness[1] = level;
        }
    }

    @Override
    public synchronized String getSystemFeatures(int key, IBinder callerToken) {
        return features.get(key);
    }

    @Override
    public synchronized boolean setSystemFeatures(int command, String commandPara, IBinder callerToken) {
        features.put(command, commandPara);
        return true;
    }

    /** Returns 0 when done, -1 for an unknown LED selector. */
    @Override
    public synchronized int setLedStatus(int operationType, int ledLeft, int ledRight, int ledFreq, int flickCount) {
        if (operationType < PvrManager.ALL_LED || operationType > PvrManager.DIAGNOSTIC_LED) {
            return -1;
        }
        ledStatus.put(operationType, new int[] {ledLeft, ledRight, ledFreq, flickCount});
        return 0;
    }

    @Override
    public void updateDistributionChannel(String path, boolean isForced) {
        distributionChannel = path;
    }

    @Override
    public void updateUserSettings(String cmd, boolean listenChanges) {
        userSettings = cmd;
    }
}
