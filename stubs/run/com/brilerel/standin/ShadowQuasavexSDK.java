/*
 * Replaces the static native methods of QuasavexSDK under Robolectric: each getter answers a
 * public static field a test sets, and each setter only records its argument in a field for the
 * test to read back. All fields share one static state that reset() restores, both at class load
 * and when Robolectric resets shadows between tests. Until a test sets them, most readings are
 * zero, the refresh rate is 60, the pose is the identity quaternion at the origin and config
 * lookups give 0.
 */
package com.brilerel.standin;

import com.brilerel.vrlib.QuasavexSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the device's native library Pvr_UnitySDK behind QuasavexSDK: answers the native
 * methods the metric panel and the sensor wrappers call from readings a host sets here, and keeps
 * what the set calls hand it.
 */
@Implements(value = QuasavexSDK.class, isInAndroidSdk = false)
public class ShadowQuasavexSDK {
    public static int cpuUsage;
    public static int gpuUsage;
    public static int fps;
    public static int cpuTemperature;
    public static int gpuTemperature;
    public static int singlePass;
    public static int fovLevel;
    public static int eyeBufferWidth;
    public static int eyeBufferHeight;
    // memory readings in kB
    public static int memory;
    public static int availableMemory;
    public static int refreshRate;
    // last value passed to switchMetric, -1 before any call
    public static int metric;
    // main sensor pose: orientation quaternion x, y, z, w and position x, y, z
    public static float[] orientation = new float[4];
    public static float[] position = new float[3];
    public static float timestamp;
    public static int recentered;
    // what the set calls were last given
    public static int cameraPreview;
    public static int[] cameraImageRect;
    public static int[] seeThroughFrame;
    public static boolean unityPaused;
    public static int cpuLevel;
    public static int singleBuffer;
    // config values by key, tracking status and dialog state
    public static Map<Integer, Integer> intConfigs;
    public static Map<Integer, Float> floatConfigs;
    public static int trackingStatus;
    public static int dialogState;
    // boundary see-through frame: U and V planes, indices and time stamp
    public static byte[] boundaryU;
    public static byte[] boundaryV;
    public static int[] boundaryIndices;
    public static long boundaryTimestamp;

    static {
        reset();
    }

    @Resetter
    public static void reset() {
        cpuUsage = 0;
        gpuUsage = 0;
        fps = 0;
        cpuTemperature = 0;
        gpuTemperature = 0;
        singlePass = 0;
        fovLevel = 0;
        eyeBufferWidth = 0;
        eyeBufferHeight = 0;
        memory = 0;
        availableMemory = 0;
        refreshRate = 60;
        metric = -1;
        orientation = new float[] {0f, 0f, 0f, 1f};
        position = new float[3];
        timestamp = 0f;
        recentered = 0;
        cameraPreview = 0;
        cameraImageRect = new int[2];
        seeThroughFrame = new int[2];
        unityPaused = false;
        cpuLevel = 0;
        singleBuffer = 0;
        intConfigs = new HashMap<>();
        floatConfigs = new HashMap<>();
        trackingStatus = 0;
        dialogState = 0;
        boundaryU = new byte[0];
        boundaryV = new byte[0];
        boundaryIndices = new int[0];
        boundaryTimestamp = 0;
    }

    @Implementation
    protected static int getCpuUsage() {
        return cpuUsage;
    }

    @Implementation
    protected static int getGpuUsage() {
        return gpuUsage;
    }

    @Implementation
    protected static int getFPS() {
        return fps;
    }

    @Implementation
    protected static int getCpuTemperature(int type) {
        return cpuTemperature;
    }

    @Implementation
    protected static int getGpuTemperature(int type) {
        return gpuTemperature;
    }

    @Implementation
    protected static int getSinglePass() {
        return singlePass;
    }

    @Implementation
    protected static int getFOVLevel() {
        return fovLevel;
    }

    @Implementation
    protected static int getEBW() {
        return eyeBufferWidth;
    }

    @Implementation
    protected static int getEBH() {
        return eyeBufferHeight;
    }

    @Implementation
    protected static int getMemory() {
        return memory;
    }

    @Implementation
    protected static int getAvailableMemory() {
        return availableMemory;
    }

    @Implementation
    protected static int getRefreshRate() {
        return refreshRate;
    }

    @Implementation
    protected static void switchMetric(int value) {
        metric = value;
    }

    @Implementation
    protected static void getMainSensorState(float[] quaternion, float[] p, float[] ts, int[] isRecentered) {
        System.arraycopy(orientation, 0, quaternion, 0, 4);
        System.arraycopy(position, 0, p, 0, 3);
        ts[0] = timestamp;
        isRecentered[0] = recentered;
    }

    @Implementation
    protected static void startCameraPreview(int value) {
        cameraPreview = value;
    }

    @Implementation
    protected static void setCameraImageRect(int width, int height) {
        cameraImageRect = new int[] {width, height};
    }

    @Implementation
    protected static void getSeethroughFrameFU(int width, int height) {
        seeThroughFrame = new int[] {width, height};
    }

    @Implementation
    protected static void pauseUnity() {
        unityPaused = true;
    }

    @Implementation
    protected static void setCpuLevel(int level) {
        cpuLevel = level;
    }

    @Implementation
    protected static void setSingleBuffer(int enable) {
        singleBuffer = enable;
    }

    /** Copies the boundary frame into the caller's arrays, as far as they reach; answers the U size copied. */
    @Implementation
    protected static int getBoundarySeeThroughData(byte[] u, byte[] v, int[] valideSize, int[] indices, long[] timestamp) {
        int size = Math.min(boundaryU.length, u.length);
        System.arraycopy(boundaryU, 0, u, 0, size);
        System.arraycopy(boundaryV, 0, v, 0, Math.min(boundaryV.length, v.length));
        System.arraycopy(boundaryIndices, 0, indices, 0, Math.min(boundaryIndices.length, indices.length));
        valideSize[0] = size;
        timestamp[0] = boundaryTimestamp;
        return size;
    }

    @Implementation
    protected static int getDeviceTrackingStatus() {
        return trackingStatus;
    }

    @Implementation
    protected static int getIntConfig(int configType) {
        return intConfigs.getOrDefault(configType, 0);
    }

    @Implementation
    protected static float getFloatConfig(int configType) {
        return floatConfigs.getOrDefault(configType, 0f);
    }

    @Implementation
    protected static int getDialogState() {
        return dialogState;
    }
}
