/*
 * Client-side singleton that starts and binds the PvrService component in the
 * com.prilevik.pvrservice package, then forwards VR, tracking, HMD and USB calls to its AIDL
 * proxy. getInstance builds the instance, and the constructor starts and binds the service.
 * onServiceConnected stores the proxy in a static field, links death notification to this
 * instance, registers a client listener, and then either posts message 1 to the caller's handler
 * or wakes threads blocked in getInstance. A disconnect, binder death or onDestroy clears both the
 * static proxy and the singleton, so the next getInstance builds a fresh instance and binds again.
 * Tracking data is read by JNI from shared memory whose descriptor comes from the service, and the
 * other wrappers turn missing connections and RemoteExceptions into -1, -4 or null.
 */
package com.prilevik.pvrservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

/**
 * The instance is its own death recipient: onServiceConnected links it to the service binder, so
 * binderDied runs when the service process dies.
 */
public class PvrServiceManager implements IBinder.DeathRecipient {

    private static final String TAG = "PvrServiceManager";
    /**
     * Shared singleton, created only inside getInstance while the class lock is held. It is set
     * back to null by onServiceDisconnected, binderDied, rebindService and onDestroy, and any of
     * those makes the next getInstance construct and bind again.
     */
    private static PvrServiceManager mPvrServiceManager = null;
    /**
     * Kept so onDestroy can unbind through the same Context that bound the service, which Android
     * requires for unbindService.
     */
    private Context mContext;
    /**
     * Static, so every instance and both binder callbacks share a single proxy. Each wrapper
     * checks it for null before use, because it stays null until onServiceConnected runs and is
     * cleared again on disconnect, death or destroy.
     */
    private static IPvrServiceInterface mIPvrServiceInterface = null;
    /**
     * Static handler supplied by the latest getInstance call. When it is non-null, connection
     * progress is reported by posting message 1 to it. When it is null, getInstance blocks on the
     * class monitor instead.
     */
    private static Handler mHandler;
    private native void nativeInitPvrServiceClient();
	/**
	 * Hands a raw file descriptor number to native code. getTrackingDataExt uses it before
	 * retrying a shared-memory read.
	 */
	private native void nativeSetShareMemoryFd(int shareMemFd);
	private native TrackingData nativeGetTrackingData(long deltaTimeMs);
    static {
        // Runs once, when the class is initialised, so every native method below is linked before
        // any instance exists. If the library cannot be loaded, class initialisation fails and
        // getInstance is never reached.
        System.loadLibrary("native");
    }

    /**
     * Replaced under mDisplayInterruptCallbackLock and read by dispatchDisplayInterrupt under the
     * same lock.
     */
    private DisplayInterruptCallback mDisplayInterruptCallback;
    /**
     * Guarded by mClientStatusCallbackLock in the same way, and read by dispatchClientStatus.
     */
    private ClientStatusCallback mClientStatusCallback;
    /**
     * Because this starts as true, getTrackingDataExt reads shared memory first. The socket and
     * binder tracking branches are taken only when it is false.
     */
    private boolean mUseShareMemTracker = true;
    /**
     * A true value means only that bindService accepted the intent. It does not mean the proxy has
     * arrived, which is why each wrapper also checks mIPvrServiceInterface.
     */
    private boolean mRemoteServiceExist = false;
	/**
	 * Selects the native socket both as the second tracking path and for opening the socket on
	 * connect and closing it on destroy.
	 */
	private boolean mUseNativeSocket = false;
	
	
    private native DeviceInfo nativeGetDeviceInfoFromNativeService();

    private native LensParameters nativeGetLensInfoFromNativeService();

    private native VersionInfo nativeGetVersionInfoFromNativeService();

    private native BatteryInfo nativeGetBatteryInfoFromNativeService();

    private native DisplayInfo nativeGetDisplayInfoFromNativeService();

    private native byte[] nativeHmdGetFeatureFromNativeService(byte[] feature);

    private native int nativeHmdGetProximitySensorDelayTimeFromNativeService();

    private native int nativeHmdGetProximitySensorStatusFromNativeService();

    private native int nativeHmdGetScreenBrightnessFromNativeService();

    private native int nativeHmdIsExistFromNativeService();

    private native int nativeHmdSetFeatureFromNativeService(byte[] feature);

    private native int nativeHmdSetProximitySensorDelayTimeFromNativeService(int mode);

    private native int nativeHmdSetProximitySensorStatusFromNativeService(int mode);

    private native int nativeHmdSetScreenBrightnessFromNativeService(int level);

    private native String nativeGetParameterFromNativeService(String key);

    private native int nativeHasFeatureFromNativeService(String feature);

    private native int nativeGetSupportedTrackingModeFromNativeService();

    private native int nativeSetTrackingModeFromNativeService(int mode);

    private native TrackingData nativeGetTrackingDataFromNativeService(long predictTimeoffsetNanos);

    /**
     * Reads tracking data over the native socket. nativeConnectSocket in onServiceConnected opens
     * that socket.
     */
    private native TrackingData nativeGetTrackingDataBySocket(long predictTimeoffsetNanos);

    private native int nativeSetThreadAffinityFromNativeService(int threadId, int cpuIdx, boolean isVsyncThread);

    private native int nativeSetThreadPriorityFromNativeService(int threadId, int priorityClass, int priority);

    private native int nativeResetTrackingFromNativeService(int resetTypeFlag);

    private native int nativeStartVRModeFromNativeService();

    private native int nativeStopVRModeFromNativeService();

    private native int nativeGetVRModeFromNativeService();
	
	/**
	 * Called from onServiceConnected only when mUseNativeSocket is set, and paired with
	 * nativeCloseSocket in onDestroy.
	 */
	private native void nativeConnectSocket();
	
	private native void nativeCloseSocket();
    /**
     * Registered with the service in onServiceConnected and unregistered in onDestroy. Its only
     * reaction to a new client is a log line.
     */
    private IClientListener mIClientListener = new IClientListener.Stub() {
        @Override
        public void onNewClientArrived() {
            Log.e(TAG, "A new client Client is Arrived: ");
        }
    };

    private PvrServiceManager() {
    }

    private PvrServiceManager(Context context) {
        Log.v(TAG, "PvrServiceManager constructor...");
        // mRemoteServiceExist is decided once, here, from the bind result and is never reset by a
        // disconnect or death. After either of those, wrappers see a null proxy and return -1 or
        // null instead of -4. mContext is kept even when the bind failed, so onDestroy can unbind.
        mContext = context;
        if (!startAndBindService(context)) { //not exist remote service
            mRemoteServiceExist = false;
            Log.v(TAG, "RemoteService is not exist");
        } else {
            mRemoteServiceExist = true;
            // getInstance stores the handler before it constructs the instance, so the handler
            // seen here belongs to the current caller. The same message number is posted again
            // when the connection arrives, so the handler can receive message 1 twice.
            if (null != mHandler) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 20);
            }
        }
    }

    /**
     * Returns the process-wide instance, creating it and starting the bind on first use. The
     * handler passed here replaces the static one on every call, even when the instance already
     * exists. With a null handler the call blocks until onServiceConnected has set the proxy,
     * unless the bind failed or the caller is the main thread, which delivers that connection. With
     * a non-null handler it returns at once, and the proxy may still be null, so the wrappers
     * below return -1 or null until the connection arrives.
     */
    public synchronized static PvrServiceManager getInstance(Context context, Handler handler) {
        // The handler is assigned before the instance is built so the constructor can post its
        // delayed message to it. Assigning it on every call also means a later caller's handler,
        // or a null, replaces the earlier one for all future connection events.
        mHandler = handler;
        if (null == mPvrServiceManager) {
            mPvrServiceManager = new PvrServiceManager(context);
        } else
            Log.v(TAG, "mPvrServiceManager is NOT null");
        if (null == mHandler) {
            // The loop has three exits: the proxy arrives, the bind has failed and nothing will
            // arrive, or the caller is the main thread. The main thread has to be excluded because
            // onServiceConnected runs on it, so waiting there could never end.
            while (null == mIPvrServiceInterface && mPvrServiceManager.mRemoteServiceExist
                    && Looper.myLooper() != Looper.getMainLooper()) {
                Log.v(TAG, "Waiting for service to bind...");
                try{
                    // getInstance is a synchronized static method, so this thread holds the
                    // PvrServiceManager.class monitor. wait() releases that monitor, which lets
                    // onServiceConnected enter its synchronized block and call notifyAll. The
                    // surrounding loop re-checks the proxy after spurious wakeups and after
                    // interrupts, which are logged and then ignored.
                    PvrServiceManager.class.wait();
                } catch (InterruptedException e)
                {
                    Log.e(TAG, "InterruptedException when waiting for service to bind.", e);
                }
            }
        }
        return mPvrServiceManager;

    }

    /**
     * Clears the shared proxy and singleton only while a proxy exists, and then binds again with
     * the same connection object. It ignores the bind result and leaves mRemoteServiceExist
     * unchanged.
     */
    private void rebindService(Context context) {
        if(null != mIPvrServiceInterface){
            mIPvrServiceInterface = null;
            mPvrServiceManager = null;
        }
        startAndBindService(context);
    }
    /**
     * Starts the service as well as binding it, so the service can outlive this binding. The
     * component is named explicitly by package and class. The return value is the bindService
     * result, and the constructor stores it as mRemoteServiceExist.
     */
    private boolean startAndBindService(Context context) {
        Log.v(TAG, "PvrServiceManager bindservice");
        Intent intent = new Intent();
        intent.setClassName("com.prilevik.pvrservice", "com.prilevik.pvrservice.PvrService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O onward, a plain startService from the background can throw
            // IllegalStateException. startForegroundService is used there, and it requires the
            // service to call startForeground soon after it starts.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // BIND_AUTO_CREATE creates the service if it is not already running. The connection object
        // used here is the instance field mServiceConnection, which is already initialised because
        // field initialisers run before the constructor body calls this method.
        boolean rc = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        Log.v(TAG, "bindService intent result:" + rc);
        return rc;
    }

    private void unbindService() {
        Log.v(TAG, "PvrServiceManager unbindService");
        // Uses the stored context and the same connection object that startAndBindService passed
        // to bindService.
        mContext.unbindService(mServiceConnection);
    }

    /**
     * Instance field, so each new singleton has its own connection. Android calls these methods on
     * the main thread.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "PvrServiceManager onServiceConnected");
            // asInterface wraps the raw binder in the AIDL proxy, or returns a local stub when the
            // service runs in the same process.
            mIPvrServiceInterface = IPvrServiceInterface.Stub.asInterface(service);
            Log.v(TAG, "Service bind succeed!");
            try {
                // Linked before the listener is registered. A RemoteException from either call is
                // rethrown unchecked, so it ends this callback on the main thread rather than
                // leaving a half-initialised connection.
                service.linkToDeath(PvrServiceManager.this, 0);
                Log.v(TAG, "PvrServiceManager registerListener");
                mIPvrServiceInterface.registerListener(mIClientListener);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            // Connection is signalled in only one way. A caller that passed a handler receives
            // message 1, and otherwise every thread blocked in getInstance is woken. The notifyAll
            // must hold the class monitor, which is the same lock those threads are waiting on.
            if(null != mHandler){
                mHandler.sendMessage(mHandler.obtainMessage(1));
            } else {
                synchronized (PvrServiceManager.class){
                    PvrServiceManager.class.notifyAll();
                }
            }
			
			// The socket is opened only after the proxy is set, so socket-based tracking reads do
			// not start before the service is bound.
			if(mUseNativeSocket)
				nativeConnectSocket();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "PvrServiceManager onServiceDisconnected.");
            // Clearing the singleton here makes the next getInstance create a new instance and
            // bind again. The old instance keeps its mRemoteServiceExist of true, so its wrappers
            // return -1 or null until then.
            if(null != mIPvrServiceInterface){
                mIPvrServiceInterface = null;
                mPvrServiceManager = null;
            }
        }
    };

    /**
     * AIDL stub handed to the service by setDisplayInterruptCallback. Incoming calls arrive on a
     * binder thread and are forwarded straight to the caller's callback. This callback is held
     * directly, not read through the lock-guarded field.
     */
    private class DisplayInterruptBinder extends IDisplayInterruptCallback.Stub {

        private DisplayInterruptCallback callback;
        public DisplayInterruptBinder(DisplayInterruptCallback callback) {
            this.callback = callback;
        }
        public void onDisplayInterrupt(long timestamp) {
            callback.onDisplayInterrupt(timestamp);
        }

    }

    /**
     * Same forwarding pattern for client status changes, wrapping the callback given to
     * setClientStatusCallback.
     */
    private class ClientStatusCallbackBinder extends IClientStatusCallback.Stub {

        private ClientStatusCallback callback;

        public ClientStatusCallbackBinder(ClientStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClientStatusChanged(int type, int[] status) {
            callback.onClientStatusChanged(type, status);
        }


    }

    /**
     * Shows the return convention of the int wrappers: the service's own value on success, -1 when
     * the proxy is missing or a RemoteException is thrown, and -4 when the bind failed. For
     * example, before onServiceConnected has run after a successful bind, this returns -1.
     */
    public int TouchControl(int type, int x, int y) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.touchControl(type, x, y);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when TouchControl!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }
    /**
     * Same convention as TouchControl, forwarding the mouse event to hmdSetMouseControl.
     */
    public int UsbMouseControl(int type, int x, int y) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetMouseControl(type, x, y);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when UsbMouseControl!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }
    @Override
    public void binderDied() {
        Log.v(TAG, "PvrServiceManager binder died.");
        if (null == mIPvrServiceInterface) {
            return;
        }
        mIPvrServiceInterface.asBinder().unlinkToDeath(mPvrServiceManager, 0);

        mIPvrServiceInterface = null;
        mPvrServiceManager = null;
    }

    /**
     * Returns null for every failure: a failed bind, a missing proxy or a RemoteException. Callers
     * therefore cannot tell these cases apart from the result alone.
     */
    public DeviceInfo getDeviceInfo() {
		DeviceInfo result = null;
		
        if (mRemoteServiceExist) {
            if (mIPvrServiceInterface != null) {
                try {
                    result = mIPvrServiceInterface.getDeviceInfo();
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException when getDeviceInfo!", e);
                }
            } else {
                Log.e(TAG, "PvrService does not initialize properly!");
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
        }
        return result;
    }

    /**
     * Same null-on-failure pattern as getDeviceInfo, forwarding to the service's getLensInfo.
     */
    public LensParameters getLensInfo() {
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "PvrService does not initialize properly!");
                return null;
            }
            try {
                return mIPvrServiceInterface.getLensInfo();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getLensInfo!", e);
                return null;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return null;
        }
    }

    /**
     * Returns the service's version info, or null on any failure, following the same pattern.
     */
    public VersionInfo getVersionInfo() {
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return null;
            }
            try {
                return mIPvrServiceInterface.getVersionInfo();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getBatteryInfo!", e);
                return null;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return null;
        }
    }

    public BatteryInfo getBatteryInfo() {
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return null;
            }
            try {
                return mIPvrServiceInterface.getBatteryInfo();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getBatteryInfo!", e);
                return null;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return null;
        }
    }

    public DisplayInfo getDisplayInfo() {
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "PvrService does not initialize properly!");
                return null;
            }
            try {
                return mIPvrServiceInterface.getDisplayInfo();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getDisplayInfo!", e);
                return null;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return null;
        }
    }

    /**
     * Follows the int convention, returning -1 for a missing proxy or a RemoteException and -4
     * when the bind failed.
     */
    public int getVRMode() {
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "PvrService does not initialize properly!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.getVRMode();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getVRMode!", e);
                return -1;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return -4;
        }
    }


    /**
     * The mode value is passed to the service unchanged. The result follows the -1 / -4
     * convention.
     */
    public int setTrackingMode(int mode) {
        int result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.setTrackingMode(mode);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setTrackingMode!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Returns the service's supported-mode value, or -1 / -4 on failure as in TouchControl.
     */
    public int getSupportedTrackingMode() {
        int result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.getSupportedTrackingMode();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getTrackingMode!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Picks one source in a fixed order: shared memory through JNI, then the native socket, then
     * the binder proxy. The first two do not check the proxy at all, although the shared-memory
     * retry needs it to fetch a descriptor through getShareMemoryFd.
     */
    public TrackingData getTrackingDataExt(long predictTimeoffsetNanos) {
        TrackingData result;

        if (mRemoteServiceExist) {
			if (mUseShareMemTracker) {
                result = nativeGetTrackingData(predictTimeoffsetNanos);
                // A null result is treated as the native side lacking a usable descriptor. A fresh
                // one is fetched from the service, handed to native code, and the read is retried
                // once. A second null, or no descriptor, is returned as null.
                if (null == result) {
                    ParcelFileDescriptor shareMemoryFd = getShareMemoryFd();
                    if (null == shareMemoryFd) {
                        return null;
                    }
                    // Only the integer descriptor crosses into native code, and that happens
                    // before the second read so the retry can use the new mapping.
                    setShareMemoryFd(shareMemoryFd.getFd());
                    return nativeGetTrackingData(predictTimeoffsetNanos);
                }
                return result;
            } else if (mUseNativeSocket) {
				Log.v(TAG, "GetTrackingDataExt from native socket");
                return nativeGetTrackingDataBySocket(predictTimeoffsetNanos);
			} else {
                if (null == mIPvrServiceInterface) {
                    Log.e(TAG, "Get PvrService local proxy failed!");
                    return null;
                }
                try {
				    Log.v(TAG, "getTrackingDataExt from binder service");
                    return mIPvrServiceInterface.getTrackingDataExt(predictTimeoffsetNanos);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException when getTrackingDataExt!", e);
                }
            }
            // Reached only when the binder call threw a RemoteException. The other two branches
            // return directly.
            return null;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return null;
        }
    }



    /**
     * The thread id and priority values go to the service unchanged. The result follows the -1 /
     * -4 convention.
     */
    public int setThreadPriority(int threadId, int priorityClass, int priority) {
        int result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.setThreadPriority(threadId, priorityClass, priority);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setThreadPriority!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The service's result, -1 without a proxy or on a RemoteException, and -4 when the bind failed.
     */
    public int setThreadAffinity(int threadId, int cpuIdx, boolean isVsyncThread) {
        int result;

        if (mRemoteServiceExist) {
            if (mIPvrServiceInterface != null) {
                try {
                    return mIPvrServiceInterface.setThreadAffinity(threadId, cpuIdx, isVsyncThread);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException when setThreadAffinity!", e);
                }
            } else {
                Log.e(TAG, "Get PvrService local proxy failed!");
            }

            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The reset flag is forwarded unchanged, and the -1 / -4 convention applies.
     */
    public int resetTracking(int resetTypeFlag) {
        int result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.resetTracking(resetTypeFlag);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when resetTracking!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Asks the service to enter VR mode and returns its result, or -1 / -4 on failure.
     */
    public int startVRMode() {
        int result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.startVRMode();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when startVRMode!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Counterpart of startVRMode, with the same return convention.
     */
    public int stopVRMode() {
        int result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.stopVRMode();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when stopVRMode!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The key and value are passed through as they are. The result follows the -1 / -4 convention.
     */
    public int setParameter(String key, String value) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.setParameter(key, value);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setParameter!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }
    /**
     * Returns null for a failed bind, a missing proxy and a RemoteException alike, and also when
     * the service itself returns null.
     */
    public String getParameter(String key) {
        String result;

        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return null;
            }
            try {
                return mIPvrServiceInterface.getParameter(key);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getParameter!", e);
            }
            result = null;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = null;
        }
        return result;
    }

    /**
     * The feature bytes are sent unchanged and the service's reply is returned. Every failure
     * gives null.
     */
    public byte[] hmdGetFeature(byte[] feature) {
        byte[] result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return null;
            }
            try {
                return mIPvrServiceInterface.hmdGetFeature(feature);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdGetFeature!", e);
            }
            result = null;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = null;
        }
        return result;
    }
    /**
     * Int counterpart of hmdGetFeature, using the -1 / -4 convention.
     */
    public int hmdSetFeature(byte[] feature) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetFeature(feature);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdSetFeature!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Unlike the other wrappers, this does not check mRemoteServiceExist. After a failed bind the
     * proxy is null anyway, so the result is still null. getTrackingDataExt relies on this null to
     * stop its retry.
     */
    public ParcelFileDescriptor getShareMemoryFd() {
        if (null == mIPvrServiceInterface) {
            Log.e(TAG, "Get PvrService local proxy failed!");
            return null;
        }
        try {
            return mIPvrServiceInterface.getShareMemoryFd();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException when getShareMemoryFd!", e);
        }
        return null;
    }

    /**
     * Passes the descriptor number straight to native code without checking the connection, so it
     * works even when no proxy is present.
     */
    public void setShareMemoryFd(int shareMemoryFd) {
        Log.v(TAG, "setShareMemoryFd:" + shareMemoryFd);
        nativeSetShareMemoryFd(shareMemoryFd);
    }

    /**
     * Returns the service's answer for the named feature, or -1 / -4 on failure.
     */
    public int hasFeature(String feature) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hasFeature(feature);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hasFeature!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }


    /**
     * Reads the HMD brightness, returning -1 or -4 on failure.
     */
    public int hmdGetScreenBrightness() {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdGetScreenBrightness();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdGetScreenBrightness!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The brightness value goes to the service unchanged. The result follows the -1 / -4
     * convention.
     */
    public int hmdSetScreenBrightness(int brightness) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetScreenBrightness(brightness);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdSetScreenBrightness!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Same convention for the proximity sensor status.
     */
    public int hmdGetProximitySensorStatus() {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdGetProximitySensorStatus();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdGetProximitySensorStatus!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The status value is forwarded unchanged, with the same return convention.
     */
    public int hmdSetProximitySensorStatus(int status) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetProximitySensorStatus(status);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdSetProximitySensorStatus!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Reads the proximity sensor delay, returning -1 or -4 on failure.
     */
    public int hmdGetProximitySensorDelayTime() {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdGetProximitySensorDelayTime();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdGetProximitySensorDelayTime!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The delay value is forwarded unchanged, with the same return convention.
     */
    public int hmdSetProximitySensorDelayTime(int delayTime) {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetProximitySensorDelayTime(delayTime);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdSetProximitySensorDelayTime!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Asks the service whether an HMD is present. Service failures are reported as -1 or -4.
     */
    public int hmdIsExist() {
        int result;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdIsExist();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when hmdIsExist!", e);
            }
            result = -1;
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * The callback is stored locally before any remote check, so dispatchDisplayInterrupt can use
     * it even when registration fails. These codes differ from the other wrappers: -1 means the
     * bind failed, -2 means no proxy, and -3 means a RemoteException. Each call wraps the callback
     * in a new DisplayInterruptBinder.
     */
    public int setDisplayInterruptCallback(DisplayInterruptCallback callback) {
        // This lock is declared further down, but as an instance field it is initialised before
        // any method can run.
        synchronized (mDisplayInterruptCallbackLock) {
            mDisplayInterruptCallback = callback;
        }
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "PvrService does not initialize properly!");
                return -2;
            }
            try {
                return mIPvrServiceInterface.setDisplayInterruptCallback(new DisplayInterruptBinder(callback));
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setDisplayInterruptCallback!", e);
                return -3;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return -1;
        }
    }

    /**
     * Guards mClientStatusCallback between setClientStatusCallback and dispatchClientStatus.
     */
    private Object mClientStatusCallbackLock = new Object();

    /**
     * Uses the same codes as setDisplayInterruptCallback: -1 when the bind failed, -2 without a
     * proxy, and -3 on a RemoteException. The callback is still stored locally in each of those
     * cases.
     */
    public int setClientStatusCallback(ClientStatusCallback callback) {
        synchronized (mClientStatusCallbackLock) {
            mClientStatusCallback = callback;
        }
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "PvrService does not initialize properly!");
                return -2;
            }
            try {
                return mIPvrServiceInterface.setClientStatusCallback(new ClientStatusCallbackBinder(callback));
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setDisplayInterruptCallback!", e);
                return -3;
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            return -1;
        }
    }

    public int getUsbMouseStatus() {
        // The preset -1 is what a RemoteException falls through to, so failures map to -1 / -4
        // like the other int wrappers.
        int result =-1;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdGetMouseStatus();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getUsbMouseStatus!", e);
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;

    }

    /**
     * The status is forwarded to hmdSetMouseStatus. The preset -1 covers a RemoteException.
     */
    public int setUsbMouseStatus(int status) {
        int result =-1;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetMouseStatus(status);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setUsbMouseStatus!", e);
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;

    }

    /**
     * Reads the USB audio status, with the preset -1 returned after a RemoteException.
     */
    public int getUsbAudioStatus() {
        int result =-1;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdGetAudioStatus();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when getUsbAudioStatus!", e);
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;

    }

    /**
     * The state is forwarded unchanged, and the preset -1 is returned after a RemoteException.
     */
    public int setUsbAudioStatus(int state) {
        int result = -1;
        if (mRemoteServiceExist) {
            if (null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return -1;
            }
            try {
                return mIPvrServiceInterface.hmdSetAudioStatus(state);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when setUsbAudioStatus!", e);
            }
        } else {
            Log.v(TAG, "RemoteService is not exist");
            result = -4;
        }
        return result;
    }

    /**
     * Forwards the pause to the service. Every failure is only logged, because there is no return
     * value.
     */
    public void onPause(){
        if (mRemoteServiceExist){
            if(null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return;
            }
            try {
                mIPvrServiceInterface.onPause();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when onPause!", e);
            }
        }
        else
            Log.v(TAG, "RemoteService is not exist");
    }

    /**
     * Counterpart of onPause with the same silent failure handling.
     */
    public void onResume(){
        if (mRemoteServiceExist){
            if(null == mIPvrServiceInterface) {
                Log.e(TAG, "Get PvrService local proxy failed!");
                return;
            }
            try {
                mIPvrServiceInterface.onResume();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException when onResume!", e);
            }
        }
        else
            Log.v(TAG, "RemoteService is not exist");
    }

    public void onDestroy() {
        if (null != mIPvrServiceInterface) {
            // The listener is unregistered only while the service binder is still alive, because a
            // dead binder cannot take the call.
            if (mIPvrServiceInterface.asBinder().isBinderAlive()) {
                try {
                    Log.i(TAG, "unregister listener:mIClientListener");
                    mIPvrServiceInterface.unregisterListener(mIClientListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // This uses the context stored by the constructor.
        unbindService();
        // Clearing both statics makes the next getInstance build a new instance and bind again.
        // Threads still holding this instance see a null proxy and get -1 or null.
        mPvrServiceManager = null;
        mIPvrServiceInterface = null;
		
		// Closes the socket opened in onServiceConnected when the native socket mode is on.
		if(mUseNativeSocket)
				nativeCloseSocket();
    }

    

    /**
     * The callback is copied under the lock and invoked outside it. A slow callback therefore
     * never blocks setClientStatusCallback, and a callback set to null in the meantime is not
     * called.
     */
    public void dispatchClientStatus(int type, int[] status) {

        ClientStatusCallback callback;
        synchronized (mClientStatusCallbackLock) {
            callback = mClientStatusCallback;
        }
        if (callback != null) {
            callback.onClientStatusChanged(type, status);
        }

    }


    private final Object mDisplayInterruptCallbackLock = new Object();
    /**
     * Follows the same copy-then-call pattern as dispatchClientStatus, and does nothing while no
     * callback is set.
     */
    public void dispatchDisplayInterrupt(long timestamp) {
        DisplayInterruptCallback callback;
        synchronized (mDisplayInterruptCallbackLock) {
            callback = mDisplayInterruptCallback;
        }
        if (callback != null) {
            callback.onDisplayInterrupt(timestamp);
        }
    }

}
