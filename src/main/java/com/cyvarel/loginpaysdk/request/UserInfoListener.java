/*
 * Forwards the user-info reply, after ParseUtil.formatErrorJson, to the request's RequestListener
 * and passes request exceptions straight through; that listener must not be null.
 */
package com.cyvarel.loginpaysdk.request;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;

class UserInfoListener implements RequestListener {

	final UserInfoRequest request;
	
	UserInfoListener(UserInfoRequest request) {
		this.request = request;
	}
	@Override
	public void onComplete(String resultJson) {
		String result = ParseUtil.formatErrorJson(resultJson);
		if (result == null) {
			// formatErrorJson gives null for a reply that is not JSON.
			request.callback.onException(new PicoException("Parse Json  Exception ！"));
		} else {
			// The listener gets the formatted string, not the raw reply.
			request.callback.onComplete(result);
		}
	}

	@Override
	public void onException(PicoException e) {
		request.callback.onException(e);
	}

}
