/*
 * Receives the raw reply of the order-query request and reports it through the PaySdkCallBack held
 * by its OrderQueryRequest. A valid signed reply is passed on with code "13000". A rejected reply
 * passes the mapped sub_code and the raw sub_code. A reply that is not JSON reports the mapped
 * "14001" with "14001" as data.
 */
package com.cyvarel.loginpaysdk.request;

import android.text.TextUtils;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "/orderquery" response into PaySdkCallBack calls; a null or empty response is reported
 * as "14004", like a failed request.
 */
class OrderQueryListener implements RequestListener {

	/**
	 * Only read for its callBack, which may be null; every report checks it first.
	 */
	final OrderQueryRequest request;
	
	OrderQueryListener(OrderQueryRequest request) {
		this.request = request;
	}
	
	@Override
	public void onComplete(String resultJson) {
		if (!TextUtils.isEmpty(resultJson)) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
				if (ParseUtil.isValidSignedResponse(jsonObject)) {
					// Removing the status and signature fields leaves only the order fields, so
					// the caller gets just the order data as JSON.
					jsonObject.remove("ret_code");
					jsonObject.remove("ret_msg");
					jsonObject.remove("sub_code");
					jsonObject.remove("sub_msg");
					jsonObject.remove("signature");
					if(request.callBack != null) {
						request.callBack.callback("13000",jsonObject.toString());
					}
				} else {
				    String errorCode = jsonObject.optString("sub_code");
                    ParseUtil.filterServiceErrorCode(errorCode);
					if(request.callBack != null) {
						request.callBack.callback(ParseUtil.filterServiceErrorCode(errorCode),errorCode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(request.callBack != null) {
					request.callBack.callback(ParseUtil.filterServiceErrorCode("14001"),"14001");
				}
			}
		} else if (request.callBack != null) {
			request.callBack.callback("14004", "14004");
		}
	}

	@Override
	public void onException(PicoException e) {
		if(request.callBack != null) {
			request.callBack.callback("14004","14004");
		}
	}

}
