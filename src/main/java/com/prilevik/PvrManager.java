package com.prilevik;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

/**
 * Process-wide facade over PvrManagerInternal. No method here throws. Each one catches Exception
 * and logs it. A failure shows only as that method's fallback value (-1, false, an empty string, a
 * zeroed array) or as no effect.
 */
public class PvrManager {
	// ------- LED Mode -----------
	public static final int ALL_LED = 0;
	public static final int OPERATOR_LED = 1;
	public static final int DIAGNOSTIC_LED = 2;
	
	/** callback开始 **/
	public static final int PVR_CALLBACK_TYPE_ALL = 0;
	/**
	 * With PVR_CALLBACK_TYPE_ALL above, these are the callback_type values for addPvrCallback,
	 * removePvrCallback(int) and the three-argument sendPvrMessage.
	 */
	public static final int PVR_CALLBACK_TYPE_BOX = 1;
	public static final int PVR_CALLBACK_TYPE_HMD = 2;
	/** callback结束 **/
	/** SystemProperties开始 **/
	/** 修改亮度开始 **/
	public static final int VR_BRIGHTNESS_LEVEL_SCREEN_OFF = -100;
	/**
	 * MIN to MAX gives the level range, 1 to 100. SCREEN_OFF (-100), DOWN (1000) and UP (1001) all
	 * lie outside it, so one int can carry either a level or one of these requests with no
	 * overlap.
	 */
	public static final int VR_BRIGHTNESS_LEVEL_MAX = 100;
	public static final int VR_BRIGHTNESS_LEVEL_MIN = 1;
	public static final int VR_BRIGHTNESS_LEVEL_DOWN = 1000;
	public static final int VR_BRIGHTNESS_LEVEL_UP = 1001;
	/** 修改亮度结束 */
	/** 修改systemProperties开始 **/
	public static final int SURFACEVIEW_VRMODE_CHANGE = 0;
	/**
	 * The codes in this block and the LED block below (0 to 6, 10 to 19, 30, 100) are all
	 * distinct. Keep any new code distinct from all of them.
	 */
	public static final int SURFACEVIEW_ORIENTATION_CHANGE = 1;
	public static final int SF_WORLD_BACKGROUND_CHANGE = 2;
	public static final int SF_CROSSHAIR_VISABLE_CHANGE = 3;
	public static final int SF_LOCKSCREEN_STATE_CHANGE = 4;
	public static final int PVR_VRTOAST_ACTION_SHOW = 5;
	public static final int PVR_CTLMODE_CHANGE = 6;
	public static final int SET_SYSTEM_PROP = 100;
    public static final int PVR_KILL_PACKAGE = 30;
	/** 修改systemProperties结束 **/
	/** LED灯开始 **/
	public static final int PVR_CONTROLLER_STATUS_SHOW = 10;
	public static final int PVR_CONTROLLER_STATUS_HIDE = 11;
	public static final int PVR_CONTROLLER_BATTERYWARNING_SHOW = 12;
	public static final int PVR_CONTROLLER_BATTERYWARNING_HIDE = 13;
	public static final int PVR_CONTROLLER_LEFT_CONNECT = 14;
	public static final int PVR_CONTROLLER_RIGHT_CONNECT = 15;
	public static final int PVR_CONTROLLER_LEFT_DISCONNECT = 16;
	public static final int PVR_CONTROLLER_RIGHT_DISCONNECT = 17;
	public static final int PVR_CONTROLLER_ALL_DISCONNECT = 18;
	public static final int PVR_CONTROLLER_ALL_UNPAIR = 19;

    
	/** LED灯结束 **/
	/** SystemProperties结束 **/
    // ------- PvrManager implements -----------
	
    
    private static PvrManagerInternal internalManager;
    private static PvrManager instance;

    /**
     * The first call creates both singletons. PvrManagerInternal is asked on every call, so a
     * service registered after the first call is still found. Synchronized so that concurrent
     * first calls cannot build two instances.
     */
    public static synchronized PvrManager getInstance(Context context) {
        internalManager = PvrManagerInternal.getInstance(context);
        if (instance == null) {
        	instance = new PvrManager();
        }
        return instance;
    }
	
    /**
     * Constructor of {@link PvrManager}.
     */
    private PvrManager() {
    }
    
    // ----- Begin Methods form interfaces ----- 
    
    /**
     * Add pvrCallback that implement by the caller, when system properties changes or messages sent back , it will invoke onEventChanged() of the caller.
     * Remember to call removePvrCallback() to remove your pvrCallback when you no long used it.
     * 
     * @param pvrCallback The system properties change receiver.
     */
    public void addPvrCallback(PvrCallback pvrCallback) {
    	// The null branch only logs and returns. Every method below follows the same pattern.
    	if (internalManager == null) {
    		Log.e("PvrManager", "addPvrCallBack could not get pvrManagerInternal");
    	}else{
    		try{
    			internalManager.addPvrCallback(pvrCallback);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when addPvrCallBack!",e);
    		}
    	}
    }

    /**
     * Add pvrCallback using key. When system properties changes or message sent back, it will invoke onEventChanged() of the caller.
     * Remember to call removePvrCallback() to remove your pvrCallback when you no long used it.
     * 
     * @param key The key of pvrCallback.
     * @param pvrCallback The callback object onEventChanged() to be invoked.
     * @param callback_type Type of caller.
     * (PvrManager.PVR_CALLBACK_TYPE_ALL, PVR_CALLBACK_TYPE_BOX, PVR_CALLBACK_TYPE_HMD)
     */
    public void addPvrCallback(String key , PvrCallback pvrCallback,int callback_type) {
    	if (internalManager == null) {
    		Log.e("PvrManager", "addPvrCallBack could not get pvrManagerInternal");
    	}else{
    		try{
    			internalManager.addPvrCallback(key, pvrCallback,callback_type);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when addPvrCallBack : " + e.toString());
    		}
    	}
    }
    
    /**
     * Register a service.
     * 
     * @param name The name of the service.
     * @param service The service to be registered.
     * @return True if success or false if not.
     */
    public boolean addSystemService(String name, IBinder service) {
    	if(internalManager != null){
    		try {
				return internalManager.addSystemService(name, service);
			} catch (Exception e) {
				Log.e("PvrManager","Exception occured when addSystemService : " + e.toString());
				return false;
			}
    	}else{
    		Log.e("PvrManager", "addSystemService could not get pvrManagerInternal.");
    		return false;
    	}
    }
    
    /**
     * Get the status of headstrap.
     * 
     * @return The headstrap status, or -1 on failure.
     */
    public int getHeadstrapStatus() {
        if (internalManager != null) {
        	try {
        		// -1 reports both a missing manager and an exception, so the return value cannot
        		// tell the two apart.
        		return internalManager.getHeadstrapStatus();
        	}catch(Exception e) {
        		Log.e("PvrManager","Exception occured when getScreenbBrightnessLevel : " + e.toString());
        		return -1;
        	}
        }else{
    		Log.e("PvrManager", "getHeadstrapStatus could not get pvrManagerInternal.");
    		return -1;
        }
    }
    
    /**
     * Get the screen brightness level.
     * 
     * @return An array of length 2 describing the screen brightness level.
     */
    public int[] getScreenbBrightnessLevel() {
        if (internalManager != null) {
        	try {
        		return internalManager.getScreenbBrightnessLevel();
        	}catch(Exception e) {
				Log.e("PvrManager","Exception occured when getScreenbBrightnessLevel : " + e.toString());
				// The fallback is a new {0, 0}. It has the same length as a successful result, so
				// indexing [0] and [1] does not throw. 0 lies outside
				// VR_BRIGHTNESS_LEVEL_MIN..MAX.
				return new int[2];
			}
        }else{
    		Log.e("PvrManager", "getScreenbBrightnessLevel could not get pvrManagerInternal.");
    		return new int[2];
        }
    }

    /**
     * Get the status of system features.
     *
     * @return The status of system features.
     */
    public String getSystemFeatures(int key) {
        if (internalManager != null) {
        	try {
        		return internalManager.getSystemFeatures(key);
        	}catch(Exception e) {
        		Log.e("PvrManager","Exception occured when getSystemFeatures : " + e.toString());
        		// Failure yields an empty string rather than null, so callers need no null check.
        		return "";
        	}
        }else{
    		Log.e("PvrManager", "getSystemFeatures could not get pvrManagerInternal.");
    		return "";
        	
        }
    }

    /**
     * Remove PvrCallback by using callback type.
     * @param callback_type PVR_CALLBACK_TYPE_BOX or PVR_CALLBACK_TYPE_HMD .
     */
    public void removePvrCallback(int callback_type) {
    	if (internalManager == null) {
    		Log.e("PvrManager", "removePvrCallBack could not get pvrManagerInternal");
    	}else{
    		try{
    			internalManager.removePvrCallback(callback_type);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when removePvrCallBack!",e);
    		}
    	}
    	
    }
    
    /**
     * Remove PvrCallback by using certain key.
     * @param key The key of the PvrCallback to be remove.
     */
    public void removePvrCallback(String key) {
    	if (internalManager == null) {
    		Log.e("PvrManager", "removePvrCallBack could not get pvrManagerInternal");
    	}else{
    		try{
    			internalManager.removePvrCallback(key);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when removePvrCallBack : " + e.toString());
    		}
    	}
    	
    }
    
    /**
     * Trigger onEventChanged(Bundle bundle) of the registered callbacks.
     */
    public void sendPvrMessage(String reason , String extra) {
        if (internalManager == null) {
        	Log.e("PvrManager", "sendPvrMessage could not pvrManagerInternal");
        } else {
        	try{
        		// Without a callback_type, the internal layer calls the service's sendPvrMessages,
        		// which is a different entry point from the three-argument form.
        		internalManager.sendPvrMessage(reason, extra);
        	}catch(Exception e){
        		Log.e("PvrManager","Exception occured when sendPvrMessage",e);
        	}
        }
    }
    
    /**
     * Trigger onEventChanged(Bundle bundle) of the callers of callback_type.
     * 
     * @param reason Key of your sending message.
     * @param extra Value of your sending message.
     * @param callback_type Target receive type of the message. (PvrManager.PVR_CALLBACK_TYPE_BOX,PVR_CALLBACK_TYPE_HMD
     * ,PVR_CALLBACK_TYPE_ALL)
     * 
     */
    public void sendPvrMessage(String reason , String extra,int callback_type) {
        if (internalManager == null) {
        	Log.e("PvrManager", "sendPvrMessage could not pvrManagerInternal");
        } else {
        	try{
        		internalManager.sendPvrMessage(reason, extra,callback_type);
        	}catch(Exception e){
        		Log.e("PvrManager","Exception occured when sendPvrMessage : " + e.toString());
        	}
        }
    }
    
    /**
     * Sets the current screen brightness level.
     * 
     * @param levelType The type of level to set.
     * @param level Level value to set.
     * 
     */
    public void setCurrentScreenBrightnessLevel(int levelType, int level) {
    	if(internalManager == null){
    		Log.e("PvrManager", "setCurrentScreenBrightnessLevel could not get pvrManagerInternal."); 
    	}else{
    		try{
    			// levelType and level are passed through without any check. The
    			// VR_BRIGHTNESS_LEVEL_* constants above are the values this class defines for
    			// them.
    			internalManager.setCurrentScreenBrightnessLevel(levelType,level);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when setCurrentScreenBrightnessLevel : " + e.toString());
    		}
    	}
    }

    /**
     * Sets led status.
     * @param operation_type LED灯选择器(ALL_LED,OPERATOR_LED,DIAGNOSTIC_LED)
     * @param led_left 左侧LED控制
     * @param led_right 右侧LED控制
     * @param led_freq 显示频率
     * @param flick_count 闪烁次数
     * @return 指令执行状态
     */
    public int setLedStatus(int operation_type, int led_left, int led_right, int led_freq, int flick_count) {
        // operation_type is one of ALL_LED, OPERATOR_LED or DIAGNOSTIC_LED. -1 covers both a
        // missing manager and an exception.
        if(internalManager != null){
        	try {
        		return internalManager.setLedStatus(operation_type,led_left,led_right,led_freq,flick_count);
        	} catch (Exception e) {
    			Log.e("PvrManager","Exception occured when setLedStatus : " + e.toString());
        		return -1;
			}
        }else{
    		Log.e("PvrManager", "setLedStatus could not get pvrManagerInternal.");
    		return -1;
        }
    }
    
    /**
     * 设置系统功能.
     *
     * @param command The name of feature.
     * @param commandPara The para of feature.
     * @return True if success or false if not.
     */
    public boolean setSystemFeatures(int command, String commandPara) {
    	if(internalManager != null){
    		try {
				// false covers both a refusal by the service and a call that never reached it.
				return internalManager.setSystemFeatures(command,commandPara);
			} catch (Exception e) {
				Log.e("PvrManager","Exception occured when setSystemFeatures : " + e.toString());
				return false;
			}
    	}else{
    		Log.e("PvrManager", "setSystemFeatures could not get pvrManagerInternal.");
    		return false;
    	}
    }

    /**
     * 更新分发渠道.
     *
     * @param path updateBox的path.
     * @param isforced 是否强制.
     */
    public void updateDistributionChannel(String path,boolean isforced) {
    	if(internalManager == null){
    		Log.e("PvrManager", "updateDistributionChannel pvrManagerInternal is null");
    	}else{
    		try{
    			internalManager.updateDistributionChannel(path,isforced);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when updateDistributionChannel.",e);
    		}
    	}
    }
    
    /**
     * Update all User system settings.
     * 
     * @param cmd The command flag of updating user system settings.
     */
    public void updateUserSettings(String cmd) {
    	// Shorthand that always passes listenChanges = true.
    	updateUserSettings(cmd, true);
    }
    
    /**
     * Update User system settings.
     * 
     * @param cmd The command flag of updating user system settings.
     */
    public void updateUserSettings(String cmd, boolean listenChanges) {
    	if (internalManager == null) {
    		Log.e("PvrManager", "updateUserSettings could not pvrManagerInternal");
    	}else{
    		try{
    			internalManager.updateUserSettings(cmd, listenChanges);
    		}catch(Exception e){
    			Log.e("PvrManager","Exception occured when updateUserSettings : " + e.toString());
    		}
    	}
    }

    // ----- Finish Methods form interfaces ----- 
}
