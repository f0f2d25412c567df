/*
 * Sends the POST to the pay host's /callpay path that confirms a prepaid order, identified by the
 * prepay_id passed in as arg, for the stored user. It gives no listener, so its outcome is only
 * its return value or a PicoException. A valid signed reply returns "12000", and a rejected one
 * throws "mapped,raw" sub codes. Unparsable JSON throws "14004," with that code's name, and an
 * empty reply throws a fixed message.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCallRequest extends BaseRequest {
	private String accessToken;
	private String openId;
	private Context context;
	
	public final static String REQUEST_PAY_TAG = "RequestPay";

	public PayCallRequest(final Context context, String accessToken,
			String openId, BaseRequest next) {
		super(next);
		this.context = context;
		this.accessToken = accessToken;
		this.openId = openId;
	}

	@Override
	protected String handle(String arg) {
		Log.i(REQUEST_PAY_TAG, "handle# arg:" + arg);
		// With no prepay id the method returns null before reading the token or calling the
		// server.
		if (null == arg) {
			return null;
		}
		// The stored token replaces the one given to the constructor, while the open id still
		// comes from the constructor.
		AccessInfo accessInfo = PicoAccessTokenKeeper.readAccessToken(context);
		accessToken = accessInfo.getAccessToken();

		PicoParameters parameters = new PicoParameters("");
		parameters.put("app_id", AppConfig.appId);
		parameters.put("mch_id", AppConfig.merchantId);
		parameters.put("open_id", openId);
		parameters.put("token", accessToken);
		parameters.put("prepay_id", arg);
		parameters.put("nonce_str", RandomUtil.generateString(32));
		parameters.put("timestamp", Utility.getTime());
		parameters.put("version", 28);
		String result = HttpManager.request(context, NetConfig.payHost
				+"/callpay", "POST", parameters);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (ParseUtil.isValidSignedResponse(jsonObject)) {
					return "12000";
				}else {
					String errorCode = jsonObject.optString("sub_code");
					String transerr = ParseUtil.filterServiceErrorCode(errorCode);
					String ss = transerr + "," + errorCode;
					Log.i(REQUEST_PAY_TAG, "handle# " + ss);
					// Gets the raw sub_code before the throw, so the keeper can decide from it
					// whether to clear the stored token.
					PicoAccessTokenKeeper.checkIfNeedClear(context, errorCode);
					throw new PicoException(transerr + "," + errorCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String errorCode = "14004";
				String error = ParseUtil.getPayConstantName(errorCode);
				throw new PicoException(errorCode + "," + error);
			}
		} else {
			throw new PicoException("Pay Call response is null");
		}
	}

	@Override
	public RequestListener getListener() {
		return null;
	}

}
