package com.prilevik;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Process-wide holder of the binder proxy for the "pvr_manager" system service. Most methods catch
 * only RemoteException and return a fallback. Any other runtime exception reaches PvrManager,
 * which catches it.
 */
public class PvrManagerInternal {

	// ----- PvrManagerService inner implements -----
	
    private static IBinder serviceBinder;

	/**
	 * Resolved once in the constructor and final. It keeps whatever binder existed when the
	 * instance was built. If that binder was null, every method takes its logging branch until
	 * getInstance finds the service and builds a new instance.
	 */
	private final IPvrManagerService service;
    private Context context;
    /**
     * There is one token per instance, and through the singleton one per process. The same binder
     * goes to the service with every addSystemService, getSystemFeatures and setSystemFeatures
     * call.
     */
    private final Binder callerToken = new Binder();
    private static PvrManagerInternal instance;

    public static synchronized PvrManagerInternal getInstance(Context context) {
        // ServiceManager.getService returns null when no service is registered under the name. The
        // lookup is then repeated on the next call, and an instance built without the service is
        // replaced.
        if (serviceBinder == null) {
            serviceBinder = ServiceManager.getService("pvr_manager");
        }
        if (instance == null || instance.service == null) {
            instance = new PvrManagerInternal(context);
        }
        return instance;
    }
    
    
    /**
     * Constructor of {@link PvrManagerInternal}.
     */
    private PvrManagerInternal() {
    	// Obtain the service interface from the binder.
    	service = IPvrManagerService.Stub.asInterface(serviceBinder);
    	if(service == null) {
    		Log.e("PvrManagerInternal","Could not instantiate PvrManagerService when construct PvrManagerInternal.");
    	}else{
    		Log.i("PvrManagerInternal","PvrManagerInternal");
    	}
    }

    /**
     * Constructor of {@link PvrManagerInternal}.
     */
    private PvrManagerInternal(Context context) {
        this.context = context;
        // Obtain the service interface from the binder.
    	service = IPvrManagerService.Stub.asInterface(serviceBinder);
        if(service == null) {
    		Log.e("PvrManagerInternal","Could not instantiate PvrManagerService when construct PvrManagerInternal.");
    	} else {
    		Log.i("PvrManagerInternal","PvrManagerInternal");
    	}
    }
    
    // ----- Begin Methods form PvrManagerService ----- 
    
    private class PvrCallbackWrapper extends IPvrCallback.Stub {
    	private PvrCallback callback;
        
        PvrCallbackWrapper(PvrCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public void onEventChanged(Bundle bundle) {
            // A null callback is accepted at registration. It fails only here, when the service
            // delivers an event.
            callback.onEventChanged(bundle);
        }
    }

    /**
     * Add pvrCallback,if system properties change , it will invoke {@link PvrCallback#onEventChanged}.
     * @param  pvrCallback The notification listener.
     */
    public void addPvrCallback(PvrCallback pvrCallback) {
    	if (service == null) {
    		Log.e("PvrManagerInternal", "addPvrCallBack PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
                // Each call wraps the callback in a new stub, so registering the same PvrCallback
                // twice gives the service two distinct binders.
                service.addPvrCallbacks(new PvrCallbackWrapper(pvrCallback));
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","PvrManagerInternal addPvrCallBack Exception!",e);
    		}
    	}
    }

    /**
     * Add pvrCallback,if system properties change , it will invoke {@link PvrCallback#onEventChanged}.
     * @param  pvrCallback The notification listener.
     */
    public void addPvrCallback(String key , PvrCallback pvrCallback,int callback_type) {
    	if (service == null) {
    		Log.e("PvrManagerInternal", "addPvrCallBack PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
                service.addPvrCallback(key,new PvrCallbackWrapper(pvrCallback),callback_type);
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","addPvrCallBack : " + e.toString());
    		}
    	}
    }
    
    /**
     * Register {@link IBinder} service under a {@link String} name.
     * 
     * @param name The name of the service.
     * @param service The service to be registered.
     * @return True if success or false if not.
     */
    public boolean addSystemService(String name, IBinder service) {
    	IPvrManagerService managerService = this.service;
    	if (managerService != null) {
        	try {
        		// Inside this method the parameter named service shadows the field. The field is
        		// read through managerService above.
        		return managerService.addSystemService(name, service, callerToken);
        	} catch(RemoteException e) {
        		Log.e("PvrManagerInternal","Exception occured when addSystemService : " + e.toString());
        		return false;
			}
    	}else {
    		Log.e("PvrManagerInternal","PvrManagerService dont instantiate properly,please check it.");
    		return false;
    	}
    }
    
    /**
     * Get the status of headstrap.
     * 
     * @return The headstrap status, or -1 on failure.
     */
    public int getHeadstrapStatus() {
        if (service != null) {
        	// Unlike most methods here, this catches every Exception, so no error from the call
        	// reaches PvrManager. setLedStatus does the same.
        	try {
        		return service.getHeadstrapStatus();
        	}catch(Exception e) {
        		Log.e("PvrManagerInternal","Exception occured when getScreenbBrightnessLevel : " + e.toString());
        		return -1;
        	}
        }else{
        	Log.e("PvrManagerInternal","getHeadstrapStatus PvrManagerService dont instantiate properly,please check it.");
    		return -1;
        }
    }
    
    /**
     * Get the screen brightness level.
     * 
     * @return An array of length 2 describing the screen brightness level.
     */
    public int[] getScreenbBrightnessLevel() {
        if (service != null) {
        	try {
        		return service.getScreenBrightnessLevel();
        	}catch(RemoteException e) {
        		Log.e("PvrManagerInternal","Exception occured when getScreenbBrightnessLevel : " + e.toString());
        		return new int[2];
        	}
        }else{
        	Log.e("PvrManagerInternal","getScreenbBrightnessLevel PvrManagerService dont instantiate properly,please check it.");
    		return new int[2];
        }
    }
    
    /**
     * Get the status of system features.
     *
     * @return The status of system features.
     */
    public String getSystemFeatures(int key) {
        if (service != null) {
        	try {
        		return service.getSystemFeatures(key,callerToken);
        	}catch(RemoteException e) {
        		Log.e("PvrManagerInternal","Exception occured when getSystemFeatures : " + e.toString());
        		return "";
        	}
        }else{
        	Log.e("PvrManagerInternal","PvrManagerService dont instantiate properly,please check it.");
    		return "";
        }
    }

    public void removePvrCallback(int callback_type) {
    	if (service == null) {
    		Log.e("PvrManagerInternal", "removePvrCallBack PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
                // The keyless forms go to the plural service methods: addPvrCallbacks,
                // removePvrCallbacks and sendPvrMessages.
                service.removePvrCallbacks(callback_type);
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","Exception occured when removePvrCallBack!",e);
    		}
    	}
    }
    
    public void removePvrCallback(String key) {
    	if (service == null) {
    		Log.e("PvrManagerInternal", "removePvrCallBack PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
                service.removePvrCallback(key);
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","Exception occured when removePvrCallBack : " + e.toString());
    		}
    	}
    }
    
    
    /**
     * Send the instructions that need a message pass.
     */
    public void sendPvrMessage(String reason , String extra) {
        if (service == null) {
        	Log.e("PvrManagerInternal","sendPvrMessage PvrManagerService dont instantiate properly,please check it.");
        } else {
        	try{
                service.sendPvrMessages(reason, extra);
        	}catch(RemoteException e){
        		Log.e("PvrManagerInternal","Exception occured when sendPvrMessage",e);
        	}
        }
    }
    
    /**
     * 
     * @param reason Key of your sending message.
     * @param extra Value of your sending message.
     * @param received_type caller type (PvrManager.PVR_CALLBACK_TYPE_ALL, PVR_CALLBACK_TYPE_BOX, PVR_CALLBACK_TYPE_HMD).
     */
    public void sendPvrMessage(String reason , String extra,int received_type) { 
        if (service == null) {
        	Log.e("PvrManagerInternal","sendPvrMessage PvrManagerService dont instantiate properly,please check it.");
        } else {
        	try{
                service.sendPvrMessage(reason, extra,received_type);
        	}catch(RemoteException e){
    			Log.e("PvrManagerInternal","Exception occured when sendPvrMessage : " + e.toString());
    		}
        }
    }
    
    /**
     * 
     * @param levelType The type of level to set.
     * @param level Level value to set.
     * 
     */
    public void setCurrentScreenBrightnessLevel(int levelType, int level) {
    	if(service == null){
    		Log.e("PvrManagerInternal","setCurrentScreenBrightnessLevel PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
    			service.setCurrentScreenBrightnessLevel(levelType,level);
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","Exception occured when setCurrentScreenBrightnessLevel : " + e.toString());
    		}
    	}
    }

	public int setLedStatus(int operation_type, int led_left, int led_right,
			int led_freq, int flick_count) {
        if (service != null) {
            try {
                return service.setLedStatus(operation_type,led_left,led_right,led_freq,flick_count);
            } catch(Exception e) {
    			Log.e("PvrManagerInternal","Exception occured when setLedStatus : " + e.toString());
    			return -1;
    		}
        } else {
        	Log.e("PvrManagerInternal","setLedStatus PvrManagerService dont instantiate properly,please check it.");
    		return -1;
        }	
    }

    /**
     * Set features of the system.
     *
     * @param command The name of feature.
     * @param commandPara The para of feature.
     * @return True if success or false if not.
     */
    public boolean setSystemFeatures(int command, String commandPara) {
    	if (service != null) {
        	try {
        		return service.setSystemFeatures(command, commandPara, callerToken);
        	}catch(RemoteException e) {
        		Log.e("PvrManagerInternal","Exception occured when setSystemFeatures : " + e.toString());
        		return false;
        	}
        }else{
        	Log.e("PvrManagerInternal","PvrManagerService dont instantiate properly,please check it.");
    		return false;
        }
    }

    public void updateDistributionChannel(String path,boolean isforced) {
    	if (service == null) {
    		Log.e("PvrManagerInternal", "updateDistributionChannel PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
                service.updateDistributionChannel(path,isforced);
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","Exception occured when updateDistributionChannel.",e);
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
    	if (service == null) {
    		Log.e("PvrManagerInternal", "updateUserSettings PvrManagerService dont instantiate properly,please check it.");
    	}else{
    		try{
    			service.updateUserSettings(cmd, listenChanges);
    		}catch(RemoteException e){
    			Log.e("PvrManagerInternal","Exception occured when updateUserSettings : " + e.toString());
    		}
    	}
    }

    // ----- Finish Methods form PvrManagerService ----- 

}
