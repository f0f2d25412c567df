/*
 * Exchanges a refresh token for a new access token through a POST to the login host's
 * /refreshToken path and saves the result with PicoAccessTokenKeeper. It returns "Success" or
 * throws PicoException. It has no listener of its own: getListener returns the next request's
 * listener, or null when there is none.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

public class RefreshTokenRequest extends BaseRequest {
	private String refreshToken;
	private Context context;

	public RefreshTokenRequest(Context context, String refreshToken,
			BaseRequest next) {
		super(next);
		this.context = context;
		this.refreshToken = refreshToken;
	}

	@Override
	protected String handle(String arg) {
		return refreshAccessToken();
	}

	/**
	 * 刷新AccessToken，成功时返回 "Success"
	 */
	private String refreshAccessToken() {
		PicoParameters parameters = new PicoParameters("");
		parameters.put("app_id",
				AppConfig.appId);
		parameters.put("grant_type", "refresh_token");
		// Uses raw epoch milliseconds, whereas the pay requests use Utility.getTime().
		parameters.put("timestamp", System.currentTimeMillis());
		parameters.put("refresh_token", refreshToken);
		// 调用服务端接口
		String result = HttpManager.request(context,
				NetConfig.loginHost+"/refreshToken",
				"POST", parameters);
		if (!TextUtils.isEmpty(result)) {
			Bundle bundle = ParseUtil.parseJsonToBundle(result);
			String accessToken = bundle.getString("access_token");
			// A non-empty access_token is the only success test; ret_code is not checked on this
			// path.
			if (!TextUtils.isEmpty(accessToken)) {
				// 重新获取accessToken成功
				AccessInfo accessInfo = AccessInfo.parseAccessToken(result);
				PicoAccessTokenKeeper.writeAccessToken(context, accessInfo);
				return "Success";
			}
			String errorCode = bundle.getString("ret_code");
			String errorMsg = bundle.getString("ret_msg");
			// A missing ret_code or ret_msg shows up as "null" in the message, for example
			// "null,null".
			throw new PicoException(errorCode + "," + errorMsg);
		} else {
			throw new PicoException("RefreshToken of response is null");
		}
	}

	@Override
	public RequestListener getListener() {
		if (null != nextRequest)
			return nextRequest.getListener();
		else
			return null;
	}
}
