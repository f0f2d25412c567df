/*
 * Bridges an Android app to a separate input-method manager service and to the keyboard service
 * that manager currently selects, both reached over Binder. onCreate posts a delayed task on the
 * main looper that binds the manager. Once the manager connects, its current IME agent is fetched,
 * a death watch is linked to it, an API handle for the keyboard service is stored and an input
 * callback is registered. The keyboard calls (show, hide, position, rotation, shadow, size) only
 * reach the service while connectState is CONNECTED and the handle is non-null, and otherwise
 * return defaults. Submitted text flows back through imeClientCB into the stored IMECallback as an
 * InputResult, while binder deaths and manager switches clear the handles and reconnect.
 */
package com.htc.vr.ime.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.htc.vr.ime.manager.IIMEManagerAPi1;
import com.htc.vr.ime.manager.IIMEManagerAgent;
import com.htc.vr.ime.manager.IIMEManagerCallbackApi1;
import com.htc.vr.ime.manager.IMEServiceItem;
import com.htc.vr.ime.server.IIMESCallbackApi1;
import com.htc.vr.ime.server.IIMEServiceAgent;
import com.htc.vr.ime.server.IIMEServiceApi1;
import com.htc.vr.ime.server.IMEParameter;
import com.htc.vr.ime.server.IMEServiceSetting;

public class IMEManager {
    private static final String TAG = "Java_IMEManager";
    /**
     * Shared instance, created by getInstance on its first call; the constructor is public, so
     * separate instances can also exist.
     */
    private static IMEManager mInstance = null;
    /**
     * Static, so the one context passed to setContext serves every instance; binding and unbinding
     * both return early while it is null.
     */
    private static Context mContext = null;

    /**
     * Each holds one of CONNECT_NOT_START, CONNECTING or CONNECTED. Keyboard calls check
     * connectState, and manager calls check managerConnectState.
     */
    private int  connectState = 0,
                 managerConnectState = 0;
    /**
     * Last submitted id and text, plus the last error code; requestIMECompleted packs these three
     * into one InputResult.
     */
    private String mInputContent = null;
    private int mId = 0,
                mErrorCode = 0;
    /**
     * Handle to the current keyboard service. It is set by connectIMEService and cleared when the
     * manager disconnects or the service's binder dies.
     */
    private IIMEServiceApi1 imeService = null;
    private IIMEManagerAPi1 imeManagerApi = null;
    /**
     * Agent of the bound manager service. It supplies both the manager API and the binder of the
     * current IME agent.
     */
    private IIMEManagerAgent mIMEManagerAgaent = null;
    private final int CONNECT_NOT_START = 0,
                      CONNECTING        = 1,
                      CONNECTED         = 2;
    private final int    BIND_TYPE_IMEMANAGER   = 0,
                         BIND_TYPE_IMESERVICE  = 1;
    /**
     * Result of the last bindService call. It is also false when no manager intent is found or
     * when binding throws a SecurityException.
     */
    private boolean isIMEManagerExist = false;
    /**
     * True while a keyboard shown through this class is up; getKeyboardState uses it to report a
     * shown keyboard as hidden otherwise.
     */
    private boolean mShowOnVRScene = false;
    /**
     * Set by showKeyboard and restoreShowKeyboard; a submission reaches the app callback only
     * while it is true.
     */
    private boolean isInProcess = false;
    private boolean isOnPause = false;
    /**
     * Last parameters and callback given to showKeyboard, kept so that restoreShowKeyboard can
     * show the keyboard again with them.
     */
    private IMEParameter mParameter = null;
    private IMECallback mCallback = null;
    /**
     * Bind attempt run on the main looper. It binds the manager when there is neither a bind nor
     * an API handle. It stops when binding failed or when the manager is up without a keyboard
     * service, and otherwise re-posts itself.
     */
    private Runnable requestIMERunnable = new Runnable(){
        @Override public void run() {
            if(!isIMEManagerExist && null == imeManagerApi){
                connectIIMEManager();
            }
            if(!isIMEManagerExist){
                Log.d(TAG, "IIMEManager is not existed !! stop");
                return;
            }else if(null != imeManagerApi && null == imeService){
                Log.d(TAG, "IMEService is not existed !! stop");
                return;
            }
            if(null == imeManagerApi) {
                // Binding was accepted, but onServiceConnected has not yet delivered the API, so
                // the task checks again in 500 ms.
                handler.postDelayed(requestIMERunnable,500);
            }
        }
    };
    /**
     * Bound to the main looper, so the bind attempts run on the UI thread whichever thread calls
     * onCreate.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callback registered with the keyboard service. Incoming Binder calls run on Binder threads,
     * which is why shared fields are changed under the class lock.
     */
    IIMESCallbackApi1 imeClientCB = new IIMESCallbackApi1.Stub() {

        // Stores the submission and marks the keyboard as no longer shown. The result reaches the
        // app callback only after a show request has started.
        @Override public void onInputSubmit(int id,String inputContent) {
            synchronized (IMEManager.class) {
                mId = id;
                mInputContent = inputContent;
                mShowOnVRScene = false;
                if (isInProcess) {
                    requestIMECompleted();
                }
            }
        }

        // Keeps the error code, which the next InputResult carries, and marks the keyboard as not
        // shown.
        @Override public void onServiceError(int error) {
            Log.d(TAG, "onServiceError = "+error);
            synchronized(IMEManager.class) {
                mErrorCode = error;
                mShowOnVRScene = false;
            }
        }

        @Override public void onFinishInput() {
            mShowOnVRScene = false;
            Log.d(TAG, "onFinishInput()");
        }
    };

    /**
     * Callback registered with the manager service; only onSwitchIME acts, and the other methods
     * just log.
     */
    IIMEManagerCallbackApi1 imeManagerClientCB = new IIMEManagerCallbackApi1.Stub() {
        @Override public void onConnectedIME(IMEServiceItem serviceItem) {
            Log.d(TAG, "onConnectedIME()");
        }
        @Override public void onDisconnectedIME(IMEServiceItem serviceItem) {
            Log.d(TAG, "onDisconnectedIME()");
        }
        @Override public void onSwitchIME(IMEServiceItem serviceItem) {
            Log.d(TAG, "onSwitchIME()");
            // Reconnects only while a manager agent is held, because connectIMEService asks that
            // agent for the current IME agent.
            if(null != mIMEManagerAgaent){
                // The previous IME service stops sending input here, then the newly selected one
                // is connected.
                try {
                    if (null != imeService) {
                        imeService.delCallback(imeClientCB);
                    }
                } catch (RemoteException e) { Log.e(TAG, e.toString()); }
                connectIMEService();
            }
        }
        @Override public void onAddedIME(IMEServiceItem[] serviceItem) {
            Log.d(TAG, "onAddedIME()");
        }
        @Override public void onReplacedIME(IMEServiceItem[] serviceItem, IMEServiceItem[] newItem) {
            Log.d(TAG, "onReplacedIME()");
        }
        @Override public void onRemovedIME(IMEServiceItem[] serviceItem) {
            Log.d(TAG, "onRemovedIME()");
        }
        @Override public void onError(int id, String errorName) {
            Log.d(TAG, "onError(" + id + ") : " + errorName);
        }
    };

    /**
     * Connection for the manager bind. On connect it watches the binder for death, fetches version
     * 1 of the manager API, registers the manager callback and then connects the keyboard service.
     */
    private ServiceConnection managerConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mIMEManagerAgaent = IIMEManagerAgent.Stub.asInterface(service);
            if (null != mIMEManagerAgaent) {
                try {
                    service.linkToDeath(new ServerConnDeathRecipient(service, BIND_TYPE_IMEMANAGER), 0);
                    // Requests API version 1 under a fixed client name. A null result leaves
                    // managerConnectState unchanged and skips connecting the keyboard service.
                    IBinder ibinder = mIMEManagerAgaent.getApi("UnityPlugin_IMEManger", 1);
                    imeManagerApi = IIMEManagerAPi1.Stub.asInterface(ibinder);
                    if (null != imeManagerApi) {
                        managerConnectState = CONNECTED;
                        imeManagerApi.addCallback(imeManagerClientCB);
                        connectIMEService();
                    }
                } catch (RemoteException e) { Log.e(TAG, e.toString()); }
            }
        }

        // Drops both the manager API and the keyboard service, since the keyboard service is
        // reached through the manager. The input callback is unregistered first, while the handle
        // is still held.
        public void onServiceDisconnected(ComponentName componentName) {
            imeManagerApi = null;
            managerConnectState = CONNECT_NOT_START;
            try {
                if (null != imeService) {
                    imeService.delCallback(imeClientCB);
                }
            } catch (RemoteException e) { Log.e(TAG, e.toString()); }
            imeService = null;
            connectState = CONNECT_NOT_START;
            Log.d(TAG, "IIMEManager onServiceDisconnected");
        }
    };

    public static IMEManager getInstance() {
        if (null == mInstance) {
            mInstance = new IMEManager();
        }
        return mInstance;
    }

    public IMEManager(){
        Log.i(TAG, "constructor");
    }

    /**
     * Death watch for one binder. Its type decides whether the whole manager bind is redone or
     * only the keyboard service is fetched again.
     */
    private class ServerConnDeathRecipient implements IBinder.DeathRecipient {
        private IBinder mBinder = null;
        private int mType = 0;
        public ServerConnDeathRecipient(IBinder binder , int type) {
            mBinder = binder;
            mType = type;
        }
        @Override public void binderDied() {
            Log.d(TAG, "Binder dies , BIND TYPE:"+mType);
            if(mBinder != null){
                // Releases the dead binder so this recipient keeps no reference to it.
                mBinder.unlinkToDeath(this, 0);
                mBinder = null;
            }
            // The manager died: drop the agent, unbind, then bind again from scratch.
            // connectIIMEManager returns early if no context is set.
            if(mType == BIND_TYPE_IMEMANAGER){
                Log.d(TAG, "IME Manager died ....");
                mIMEManagerAgaent = null;
                disconnectIMEManager();
                connectIIMEManager();
            }else{
                Log.d(TAG, "IME Service died ....");
                // Cleared under the class lock, which hideKeyboard holds while it uses the handle.
                synchronized (IMEManager.class) {
                    imeService = null;
                }
                mShowOnVRScene = false;
                // A new keyboard service can only be fetched while a manager agent is held.
                if(mIMEManagerAgaent != null){
                    connectIMEService();
                }
            }
        }
    }

    /**
     * Fetches the manager's current IME agent, links a death watch to it and asks for version 1 of
     * the keyboard API under a fixed client name. It needs mIMEManagerAgaent to be set; the broad
     * catch also absorbs the NullPointerException thrown when it is null.
     */
    private void connectIMEService(){
        Log.d(TAG, "connectIMEService()...");
        try {
            IBinder agentBinder = mIMEManagerAgaent.getCurrentIMEAgent();
            if(null != agentBinder)
            {
                // The watch is linked before the API is fetched, so a later death of this agent
                // triggers the reconnect in ServerConnDeathRecipient.
                agentBinder.linkToDeath(new ServerConnDeathRecipient(agentBinder,BIND_TYPE_IMESERVICE), 0);
                IIMEServiceAgent imeServiceAgent = IIMEServiceAgent.Stub.asInterface(agentBinder);
                IBinder ibinder = imeServiceAgent.getApi("UnityPlugin_IMEService", 1);
                imeService = IIMEServiceApi1.Stub.asInterface(ibinder);
                if (null != imeService)
                {
                    connectState = CONNECTED;
                    Log.d(TAG, "IMEService connected");
                    // Registers for submissions, errors and the end of input once connectState is
                    // CONNECTED.
                    imeService.addCallback(imeClientCB);
                }
            }
            else
            {
                Log.d(TAG, "connectIMEService(): Cannot get current IME service ");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the bind task from onCreate runs. Without a context, the first attempt
     * returns early, isIMEManagerExist stays false and the task stops.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Only records the paused flag under the class lock; no service call is made.
     */
    public void onPauseAndReturnFail(){
        Log.i(TAG, "onPause");
        synchronized(IMEManager.class){
            isOnPause = true;
        }
    }

    /**
     * Cancels any pending bind attempt, unregisters the input callback and unbinds the manager if
     * a bind was accepted. The stored handles are not cleared here.
     */
    public void onDestroy(){
        Log.i(TAG, "onDestroy");
        // A pending bind attempt and the IME service's input callback end with this object.
        handler.removeCallbacks(requestIMERunnable);
        try {
            if (null != imeService) {
                imeService.delCallback(imeClientCB);
            }
        } catch (RemoteException e) { Log.e(TAG, e.toString()); }
        if (isIMEManagerExist) {
            disconnectIMEManager();
        }
    }

    public void onResume(){
        synchronized(IMEManager.class){
            isOnPause = false;
        }
    }

    /**
     * Shows the keyboard again with the last stored parameter and callback, then re-arms result
     * delivery. When the service is not connected, nothing is shown, but both flags are still set.
     */
    public void restoreShowKeyboard(){
        Log.d(TAG, "restoreShowKeyboard()");
        showKeyboardDefault(mParameter, mCallback);
        isInProcess = true;
        mShowOnVRScene = true;
    }

    /**
     * Binds the manager service with BIND_AUTO_CREATE. isIMEManagerExist records whether
     * bindService accepted the request; the connection itself arrives later in managerConnection.
     */
    private void connectIIMEManager() {
        Log.d(TAG, "start to bind IIMEManager connectIIMEManager()");
        managerConnectState = CONNECT_NOT_START;
        if(null == mContext) {
            Log.i(TAG, "mContext is null ");
            return;
        }
        Intent serviceIntent = IMEServiceSetting.getManagerServiceIntent(mContext);
        if (null == serviceIntent) {
            Log.e(TAG, "connectIIMEManager fail, IIMEManager might haven't been installed");
            isIMEManagerExist = false;
            return;
        }
        try {
            isIMEManagerExist = mContext.bindService(serviceIntent, managerConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            isIMEManagerExist = false;
            managerConnectState = CONNECT_NOT_START;
            Log.e(TAG, "bind IIMEManager fail due to SecurityException");
        }
        if (isIMEManagerExist) {
            managerConnectState = CONNECTING;
        } else {
            Log.e(TAG, "bind IIMEManager fail");
            try{
                mContext.unbindService(managerConnection);
            }catch(Exception e){
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Unbinds the manager and resets its state flags; imeManagerApi and imeService are not cleared
     * here.
     */
    private void disconnectIMEManager() {
        Log.i(TAG, "start to unbind IMEManager ");
        if(null == mContext) {
            Log.i(TAG, "mContext is null ");
            return;
        }
        try{
            mContext.unbindService(managerConnection);
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
        managerConnectState = CONNECT_NOT_START;
        isIMEManagerExist = false;
    }

    /**
     * Starts binding after a 500 ms delay on the main looper; setContext must have run by then.
     */
    public void onCreate(){
        handler.postDelayed(requestIMERunnable,500);
    }

    /**
     * True once a keyboard service handle exists; connectState is not checked.
     */
    public boolean isInitialized() {
        return imeService != null;
    }

    /**
     * Delivers the stored id, text and error code to the app callback; with no callback, the
     * result is dropped.
     */
    public  void requestIMECompleted() {
        if(mCallback != null) {
            Log.d(TAG, "requestIMECompleted ()");
            mCallback.onInputCompletedwithObject(new InputResult(mId, mInputContent, mErrorCode));
        }
    }

    /**
     * The handle is checked again inside the class lock, because a service death on a Binder
     * thread may clear it between the outer check and the call.
     */
    public void hideKeyboard() {
        if(connectState != CONNECTED || imeService == null) {
            return;
        }else{
            synchronized(IMEManager.class){
                if (imeService == null) {
                    Log.e(TAG, "[SKIP] IME Service is not initialized.");
                    return;
                }
                try {
                    mShowOnVRScene = false;
                    imeService.hideKeyboard();
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception when call hideKeyboard");
                }
            }
        }
    }

    // A shown keyboard counts as shown only when it was shown in the VR scene.
    public int getKeyboardState() {
        int shownOnVrScene = mShowOnVRScene ? 1 : 0;
        int retValue = 0;
        if(imeService != null) {
            try {
                retValue = imeService.getState();
            } catch (RemoteException e) {
                Log.e(TAG,e.toString());
            }
        }
        Log.i(TAG, "getKeyboardStatus() state= " + retValue + " mShowOnVRScene= " + shownOnVrScene);
        // For example, if the service reports 1 while mShowOnVRScene is false, 0 is returned. Any
        // other value passes through, including 0 when there is no service or the call fails.
        if(retValue == 1 && shownOnVrScene == 0){
            return 0;
        }else{
            return retValue;
        }
    }

    
    /**
     * Stores the service's return code in mErrorCode, so the next InputResult carries it until a
     * service error or another show replaces it.
     */
    public void showKeyboard(IMEParameter param, IMECallback callback){
        mErrorCode = showKeyboardDefault(param, callback);
        mParameter = param;
        mCallback = callback;
        isInProcess = true;
    }

    /**
     * Returns the service's result, or 0 when not connected or when the call fails. The callback
     * is stored even then, and the shown flag is set before the remote call.
     */
    public int showKeyboardDefault(IMEParameter param, IMECallback callback)
    {
        if(callback == null) {
            Log.w(TAG, "[WARNING] unity callback is null.");
        }
        mCallback = callback;
        if( connectState != CONNECTED || imeService == null) {
            return 0;
        }else{
            try {
                mShowOnVRScene = true;
                return imeService.showKeyboard(param);
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call showKeyboard1");
                return 0;
            }
        }
    }

    /**
     * The position array is passed through unchanged. Like the other setters below, this does
     * nothing while disconnected.
     */
    public void setPosition(double[] position, boolean followRotation) {
        if( connectState != CONNECTED || imeService == null) {
            return ;
        }else{
            try {
                imeService.setPosition(position, followRotation);
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call setPosition");
            }
        }
    }

    /**
     * Returns null both when disconnected and when the remote call fails.
     */
    public double[] getPosition() {
        if( connectState != CONNECTED || imeService == null) {
            return null;
        }else{
            try {
                return imeService.getPosition();
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call getPosition");
            }
        }
        return null;
    }

    public void setRotation(double[] rotation) {
        if( connectState != CONNECTED || imeService == null) {
            return;
        }else{
            try {
                imeService.setRotation(rotation);
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call setRotation");
            }
        }
    }

    public double[] getRotation() {
        if( connectState != CONNECTED || imeService == null) {
            return null;
        }else{
            try {
                return imeService.getRotation();
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call getRotation");
            }
        }
        return null;
    }

    public void setBackShadow(int value) {
        if( connectState != CONNECTED || imeService == null) {
            return ;
        }else{
            try {
                imeService.setBackShadow(value);
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call setBackShadow");
            }
        }
    }

    /**
     * -1 marks no value: either disconnected or a failed call.
     */
    public int getBackShadow() {
        if( connectState != CONNECTED || imeService == null) {
            return -1;
        }else{
            try {
                return imeService.getBackShadow();
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call getBackShadow");
            }
        }
        return -1;
    }

    public void setKeyboardSize(int width,int height){
        if( connectState != CONNECTED || imeService == null) {
            return ;
        }else{
            try {
                imeService.setKeyboardSize(width, height);
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call setKeyboardSize");
            }
        }
    }

    /**
     * Here an empty array, not null, marks no value.
     */
    public int[] getKeyboardSize(){
        if( connectState != CONNECTED || imeService == null) {
            return new int[0];
        }else{
            try {
                return imeService.getKeyboardSize();
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call getKeyboardSize");
            }
        }
        return new int[0];
    }

    /**
     * Manager calls depend only on the manager connection, not on the keyboard service.
     */
    public IMEServiceItem[] getAllIMEService(){
        if( managerConnectState != CONNECTED || imeManagerApi == null) {
            return null;
        }else{
            try {
                return imeManagerApi.getAllIMEService();
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call getAllIMEService");
            }
        }
        return null;
    }

    /**
     * Ignored, with nothing logged, while the manager is not connected.
     */
    public void setCurrentIMEService(IMEServiceItem ser){
        if( managerConnectState != CONNECTED || imeManagerApi == null) {
            return;
        }else{
            try {
                imeManagerApi.setCurrentIMEService(ser);
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call setCurrentIMEService");
            }
        }
    }

    public IMEServiceItem getCurrentIMEService(){
        if( managerConnectState != CONNECTED || imeManagerApi == null) {
            return null;
        }else{
            try {
                return imeManagerApi.getCurrentIMEService();
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception when call getCurrentIMEService");
            }
        }
        return null;
    }
}
