/*
 * Exposes a native VR runtime to Java through static methods, with no instance state. The static
 * initializer loads the native library when the class is first initialized, and every native
 * method here depends on that load. Most members are native declarations covering sensors, CPU and
 * GPU levels, display, arm-model poses, controller vibration, camera see-through and boundary
 * data. The capitalized static methods pass their arguments unchanged to a lowercase native.
 * GetMainSensor and GetMainSensorOrientation instead allocate arrays, call getMainSensorState and
 * repackage its output.
 */
package com.brilerel.vrlib;

public class QuasavexSDK {

    static {
        // This runs once, during class initialization. If the library cannot be found, loadLibrary
        // throws UnsatisfiedLinkError, the class fails to initialize, and none of the native
        // methods below can be called.
        System.loadLibrary("Pvr_UnitySDK");
    }

    public enum DeviceTypes {
        UNKONWN, SAMSUNG_GEARVR2, QUASAVEX_I, SAMSUNG_GEARVR1, ANTVR_JT1, MOJING_2, MOJING_3, FALCON,
        PICO1S, PICO2;
    }
    
    public static native void disableBoundarySystem();

    /**
     * The three ints are passed straight to native code with no range checks on the Java side.
     */
    public native static int resetSensorWithOption(int posY, int poxZ, int orientation);

    public native static int resetSensor(int type);

    public native static int startSensor(int type);

    public native static int stopSensor(int type);

    public native static int getCpuTemperature(int type);

    public native static int getGpuTemperature(int type);

    public native static int getCpuUsage();

    public native static int getAvailableMemory();

    public native static int getMemory();

    public native static int getGpuUsage();

    public native static int getCpuLevel();

    public native static boolean setHmdScreenBrightness(int brightness);

    public native static int getHmdScreenBrightness();

    public native static int getPsensorState();

    public native static int getRefreshRate();

    public native static int deInitConfigs();

    public native static int getIntConfig(int configType);

    public native static float getFloatConfig(int configType);

    public native static void setGpuLevel(int level);

    public native static void setCpuLevel(int level);

    public native static void isJavaService(boolean isJavaService);

    public native static void isPhoneHmdType(boolean isPhoneHmdType);

    public native static String[] gethmdVersioninfo();

    public native static boolean isHmdExist();

    public native static void setArmModelParameter(int armModelType, int controllerType,
                                                   float x, float y, float z);

    public native static void setReinPosition(float x, float y, float z,
                                              float distance, float height,
                                              float bodyYawOffset, float neckYawDegrees,
                                              int neckHorizontalOffset, boolean clampToHorizontal,
                                              int cervicalInfo);

    /**
     * The four pose getters take caller-supplied float arrays. Neither their lengths nor null is
     * checked in Java, so the caller must size them to whatever the native side expects.
     */
    public native static void getElbowPose(float[] pose, float[] lastPose);

    public native static void getShoulderPose(float[] pose, float[] lastPose);

    public native static void getPointerPose(float[] pose, float[] lastPose);

    public native static void getWristPose(float[] pose, float[] lastPose);

    public native static void calcArmModelParameters();

    public native static void nativeDisplayAdded();

    public native static void nativeDisplayRemoved();

    public native static void nativeEnableDevice();

    public native static void nativeDisableDevice();

    public native static void nativeInitPortalSdk(int vrcPreviewWidth);

    public native static void nativeawStopHeadTracker();

    public native static void nativeawStartHeadTracker();

    public native static int getFPS();

    public native static int getEBW();

    public native static int getEBH();

    public native static int getFOVLevel();

    public native static int getSinglePass();

    public native static float getProcCPU();

    public native static int enable6DofModule(boolean isEnable);

    public native static void switchMetric(int metric);

    public native static int getGpuLevel();

    public native static float getUE3DofTrackingOriginPy();

    public native static String getSDKVersion();

    //Controller haptic
    public native static boolean hasControllerVibrator();

    public native static void setControllerData(float[] px, float[] pf, float[] vf, int[] status);

    public native static void cancelControllerVibrate();

    public native static void setControllerVibrateMode(int[] type);

    public native static void setControllerVibrateTime(int time);

    //Common
    public native static int getCurrentPlatformType();

    public native static void getSeethroughFrameFU(int framewidth, int frameheight);

    public native static void setCameraImageRect(int cameraImageWidth, int cameraImageHeight);

    public native static void setParameter(String property, boolean flag);

    public native static void setProjectionFov(float left, float right);

    public native static boolean getMetricsToolSwitch();

    public native static void setPupillaryPoint(boolean isRight);

    /**
     * Each call allocates fresh output arrays: four floats for the quaternion, three for the
     * position, and one slot each for the timestamp and the recenter flag. After
     * getMainSensorState fills them, quaternion values go to indices 0 to 3 and position values to
     * indices 4 to 6 of a new seven-element array. The timestamp and recenter flag are dropped.
     * For example, quaternion {0,0,0,1} and position {0.1,1.6,0} give {0,0,0,1,0.1,1.6,0}.
     */
    public static float[] GetMainSensor(){
        float[] quaternion = new float[4];
        float[] position = new float[3];
        float[] ts = new float[1];
        int[] isrecentered = new int[1];
        getMainSensorState(quaternion, position, ts, isrecentered);
        float[] retValue = new float[7];
        retValue[0] = quaternion[0];
        retValue[1] = quaternion[1];
        retValue[2] = quaternion[2];
        retValue[3] = quaternion[3];
        retValue[4] = position[0];
        retValue[5] = position[1];
        retValue[6] = position[2];
        return retValue;
    }

    /**
     * This makes the same native call as GetMainSensor but returns the quaternion array itself and
     * discards the position, timestamp and recenter flag. The arrays are allocated per call, so
     * callers never share the returned array.
     */
    public static float[] GetMainSensorOrientation(){
        float[] quaternion = new float[4];
        float[] position = new float[3];
        float[] ts = new float[1];
        int[] isrecentered = new int[1];
        getMainSensorState(quaternion, position, ts, isrecentered);
        return quaternion;
    }

    public native static boolean setTrackingOriginType(int value);

    public native static void changeHeadwear(int type);

    public native static int setShowFlag(String name,boolean show);

    public native static boolean getShowFlag(String name);

    public native static void pauseUnity();

    /**
     * This is a mutable public static flag that nothing in this class reads or writes, so its
     * value is whatever outside code last assigned.
     */
    public static boolean isunitylogo = false;

    //support launch vr using picovrsdk
    public static final String VR_LAUNCHER_PACKAGE_NAME     = "com.lguplus.vr5gPicoHybrid";
    public static final String VR_LAUNCHER_CLASS_NAME       = "com.lguplus.vr5gPicoHybrid.MainActivity";

    /**
     * These keys and the intent action are plain constants with no logic attached here. Changing a
     * value changes what any code comparing against it will match.
     */
    public static final String KEY_SAFETY_TIP               = "ShowSafetyTip";
	public static final String PACKAGE_PVRSERVICE           = "com.prilevik.pvrservice";
	public static final String ACTION_HMD_DISCONNECTED      = "pvr.action.intent.hmd.disconnected";
    public static final String HMD_BATTERY_SHOW_FLAG        = "hmdBatteryFlag";
    public static final String PHONE_BATTERY_SHOW_FLAG      = "phoneBatteryFlag";
    public static final String PHONE_OVERHEAT_SHOW_FLAG     = "phoneOverheatFlag";

    /**
     * This wrapper, like the other capitalized ones, adds no validation or conversion, so its
     * behaviour is exactly that of the native it forwards to.
     */
    public static void StartCameraPreview(int value) {
        startCameraPreview(value);
    }

    public static void SetCameraImageRect(int width, int height) {
        setCameraImageRect(width, height);
    }

    public native static void startCameraPreview(int value);

    public static void GetSeeThroughFrameFU(int width, int height) {
        getSeethroughFrameFU(width, height);
    }

    /**
     * The name differs, but this simply calls pauseUnity with nothing else done before or after.
     */
    public static void PauseATWThread() {
        pauseUnity();
    }

    public native static void setConnectState(int value);

    public native static void ChangeScreenParameters(String packageName, int width, int height, double sw, double sh, double pwh);

    public native static float getPredictedDisplayTime();

    /**
     * The caller supplies the pose and timestamps arrays, and the int status comes back from
     * native code unchanged.
     */
    public native static int getPredictedHeadPoseState(float time, float[] pose, long[] timestamps);

    public native static int getBoundaryExtraType(int version);

    public native static int getBoundarySeeThroughData(byte[] u, byte[] v, int[] valideSize, int[] indices, long[] timestamp);

    public native static int getDeviceTrackingStatus();

    public static void SetCpuLevel(int level){
        setCpuLevel(level);
    }

    public native static int GetEyeBufferWidth();
    public native static int GetEyeBufferHeight();

    public native static void SetEyeBufferSize(int width, int height);

    public native static void setSingleBuffer(int enable);

    public static void SetSingleBuffer(int enable){
        setSingleBuffer(enable);
    }

    /**
     * The native status code is returned as is, and the five arrays are handed over unchecked, so
     * their allocation and sizing are up to the caller.
     */
    public static int GetBoundarySeeThroughData(byte[] u, byte[] v, int[] valideSize, int[] indices, long[] timestamp){
        return getBoundarySeeThroughData(u,v,valideSize,indices,timestamp);
    }

    public static int GetDeviceTrackingStatus(){
        return  getDeviceTrackingStatus();
    }

    /**
     * The return type is void, so results come back only through the four arrays passed in. In
     * this class they are sized 4, 3, 1 and 1 by GetMainSensor and GetMainSensorOrientation, which
     * read them only after this call returns.
     */
    public static native void getMainSensorState(float[] quaternion, float[] position,float[] ts, int[] isRecentered);

    /**
     * The key is forwarded unchanged, so its meaning and any handling of unknown keys are decided
     * in native code. GetFloatConfig below follows the same pattern.
     */
    public static int GetIntConfig(int key){
        return getIntConfig(key);
    }
    public static float GetFloatConfig(int key){
        return getFloatConfig(key);
    }

    public native static int getDialogState();

    public static int GetDialogState(){
        return getDialogState();
    }

    /**
     * Unlike getMainSensorState, this returns its result array directly instead of filling
     * caller-supplied arrays.
     */
    public native static float[]   getHmdPose(float time);

}
