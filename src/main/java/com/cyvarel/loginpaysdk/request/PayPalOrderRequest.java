/*
 * Sends a prepay id to the pay host's /paypalPay path with the stored user's token and open id,
 * this device's id and product name, and the configured PayPal callback URL. handle returns the
 * reply unparsed, and getListener supplies the PayPalOrderListener that reports through callBack.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.util.Log;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

public class PayPalOrderRequest extends BaseRequest {
	
	public final static String REQUEST_PAYPAL_ORDER_TAG = "RequestPayPalOrder";
    /**
     * Package-visible for PayPalOrderListener; may be null.
     */
    PaySdkCallBack callBack;
	private String accessToken;
	private String openId;
	private final PayOrder payOrder;
	private Context context;
	
	public PayPalOrderRequest(Context context, String accessToken, String openId,PayOrder payOrder, BaseRequest next, PaySdkCallBack callBack) {
		super(next);
		this.accessToken = accessToken;
		this.payOrder = payOrder;
		this.context = context;
		this.openId = openId;
		this.callBack = callBack;
	}

	@Override
	protected String handle(String arg) {
		Log.i(REQUEST_PAYPAL_ORDER_TAG, "handle# arg:" + arg);
		// The token and open id given to the constructor are both overwritten by the stored
		// values, which are what the server receives.
		AccessInfo accessInfo = PicoAccessTokenKeeper.readAccessToken(context);
		accessToken = accessInfo.getAccessToken();
		openId = accessInfo.getOpenId();
		PicoParameters parameters = new PicoParameters("");
		parameters.put("app_id", AppConfig.appId);
		parameters.put("mch_id", AppConfig.merchantId);
		parameters.put("open_id", openId);
		parameters.put("token", accessToken);
		parameters.put("prepay_id", arg);
		parameters.put("nonce_str", RandomUtil.generateString(32));
		parameters.put("timestamp", Utility.getTime());
		parameters.put("version", 28);
	    // device_id and terminal_type use the same Utility values as the unified order request.
	    parameters.put("device_id", Utility.getSN());
		parameters.put("terminal_type", Utility.getProductName());
		parameters.put("store_redirect_url", NetConfig.paypalCallbackUrl);
		// No status check happens here; PayPalOrderListener reads the reply.
		return HttpManager.request(context, NetConfig.payHost
                  +"/paypalPay","POST",parameters);
	}

	@Override
	public RequestListener getListener() {
		return new PayPalOrderListener(this);
	}

}
