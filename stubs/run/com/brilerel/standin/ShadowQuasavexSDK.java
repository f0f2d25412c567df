package com.brilerel.standin;

import com.brilerel.vrlib.QuasavexSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the device's native library Pvr_UnitySDK behind QuasavexSDK: answers the native
 * methods the metric panel and the sensor wrappers call from readings a host sets here.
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
}
