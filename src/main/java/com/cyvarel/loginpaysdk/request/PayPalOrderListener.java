/*
 * Turns the reply of the PayPal payment request into calls on the request's callBack, skipping
 * every call when it is null. A successful reply is passed whole with PAYPAL_ORDER_SUCCESS, and a
 * failed one with the mapped and raw sub_code. Unparsable JSON reports the mapped
 * PAY_TYPE_NOT_SUPPORT, and an empty reply or a request exception reports SERVER_ERROR as both
 * arguments.
 */
package com.cyvarel.loginpaysdk.request;

import android.text.TextUtils;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.pay.PayConstant;

import org.json.JSONException;
import org.json.JSONObject;

class PayPalOrderListener implements RequestListener {

	final PayPalOrderRequest request;
	
	PayPalOrderListener(PayPalOrderRequest request) {
		this.request = request;
	}
	@Override
	public void onComplete(String resultJson) {
		// A null or empty response is reported as "14004", like a failed request.
		if (!TextUtils.isEmpty(resultJson)) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
				// Success here is judged by isSuccessResponse, and the full JSON, status fields
				// included, is forwarded.
				if (ParseUtil.isSuccessResponse(jsonObject)) {
					 if(request.callBack != null) {
                         request.callBack.callback(PayConstant.PAYPAL_ORDER_SUCCESS,jsonObject.toString());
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
                    request.callBack.callback(ParseUtil.filterServiceErrorCode(PayConstant.PAY_TYPE_NOT_SUPPORT),
                            PayConstant.PAY_TYPE_NOT_SUPPORT);
                }
			}
		} else if (request.callBack != null) {
			request.callBack.callback(PayConstant.SERVER_ERROR, PayConstant.SERVER_ERROR);
		}
	}

	@Override
	public void onException(PicoException e) {
        if(request.callBack != null) {
            request.callBack.callback(PayConstant.SERVER_ERROR,PayConstant.SERVER_ERROR);
        }
	}

}
