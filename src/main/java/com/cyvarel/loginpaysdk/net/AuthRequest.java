/*
 * Holds the state of a login request across the browser activity: the AuthInfo and the
 * LoginCallback. saveState puts the auth info into a Bundle as a nested bundle, and it registers
 * the callback in CallbackRegistry under a freshly generated key, storing only that key.
 * restoreState reverses both steps. onBrowserResult later uses that key when closing the browser.
 */
package com.cyvarel.loginpaysdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.component.CallbackRegistry;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;

public class AuthRequest extends BaseRequest {
	private AuthInfo authInfo;
	private LoginCallback loginCallback;
	private String listenerKey;
	
	public AuthRequest(Context context) {
		super(context);
		requestType = RequestType.AUTH;
	}
	
	@Override
	public void onBrowserResult(Activity activity, int flag) {
		// Only FLAG_CANCEL is acted on: the callback gets onCancel, then the browser is closed.
		if (flag == PicoSDKBrowser.FLAG_CANCEL){
	         if (loginCallback != null) {
	             loginCallback.onCancel();
	        }
	        // listenerKey comes from whichever of saveState or restoreState ran last, and it stays
	        // null if no callback was saved.
	        PicoSDKBrowser.finishWithResult(activity, listenerKey,null);
		}

	}
	
	
	@Override
	public void saveState(Bundle bundle) {
		if (authInfo != null){
			bundle.putBundle("key_authinfo", authInfo.getAuthBundle());
		}
		if (loginCallback != null){
			CallbackRegistry registry = CallbackRegistry.getInstance(context);
			// Each call generates and registers a new key. The callback object itself never enters
			// the bundle; only its key does.
			listenerKey = registry.generateKey();
			registry.register(listenerKey, loginCallback);
			bundle.putString("key_listener", listenerKey);
		}
	}
	
    public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
	}
    
    public void setLoginCallback(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}
	
	@Override
	protected void restoreState(Bundle bundle) {
		Bundle authInfoBundle = bundle.getBundle("key_authinfo");
		if (authInfoBundle != null){
			authInfo = AuthInfo.parseBundleData(context,authInfoBundle);
		}
		listenerKey = bundle.getString("key_listener");
		// A missing or empty key leaves loginCallback unchanged.
		if (!TextUtils.isEmpty(listenerKey)){
			loginCallback = CallbackRegistry.getInstance(context).get(listenerKey);
		}
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public LoginCallback getLoginCallback() {
		return loginCallback;
	}

	public String getListenerKey() {
		return listenerKey;
	}
}
