/*
 * Fetches the signed-in user's profile with a POST to the login host's /userInfo path using the
 * stored open id and access token. It returns the raw reply for UserInfoListener to pass to the
 * caller's listener.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.Utility;

public class UserInfoRequest extends BaseRequest {
	private AccessInfo accessInfo;
	final RequestListener callback;
	private Context context;
	
	public UserInfoRequest(Context context, AccessInfo accessInfo, RequestListener callback) {
		// Always the end of a chain, since it is built with no next request.
		super(null);
		this.context = context;
		this.accessInfo = accessInfo;
		this.callback = callback;
	}

	@Override
	protected String handle(String arg) {
		return fetchUserInfo();
	}


	private String fetchUserInfo() {
		// The AccessInfo given to the constructor is replaced by the stored one; when none is
		// stored, an empty AccessInfo is used and the request is still sent.
		accessInfo = PicoAccessTokenKeeper.readAccessToken(context);
		if(accessInfo == null){
			accessInfo = new AccessInfo();
		}

		PicoParameters parameters = new PicoParameters("");
		parameters.put("open_id", accessInfo.getOpenId());
		parameters.put("timestamp", Utility.getTime());
		parameters.put("access_token", accessInfo.getAccessToken());
		return HttpManager.request(context, NetConfig.loginHost
				+"/userInfo", "POST", parameters);
	}

	@Override
	public RequestListener getListener() {
		return new UserInfoListener(this);
	}
}
