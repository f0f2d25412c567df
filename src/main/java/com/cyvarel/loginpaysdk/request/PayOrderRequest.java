/*
 * Creates a unified order for a PayOrder by POSTing it to the pay host's /unifiedorder path and
 * returns the prepay_id from a valid signed reply. When the string it receives parses as
 * AccessInfo, preprocess takes its token and open id and makes a PayCallRequest the next request.
 * That PayCallRequest sends its arg as the prepay_id that this request returns. Failures are
 * thrown as PicoException, and no listener is given.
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
import com.cyvarel.loginpaysdk.pay.PayConstant;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.usercenter.NetworkManager;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderRequest extends BaseRequest {
	
	public final static String REQUEST_PAY_ORDER_TAG = "RequestPayOrder";
	
	private final PayOrder payOrder;
	/**
	 * Set by the constructor, possibly replaced by preprocess, and always overwritten in handle by
	 * the stored token, which is the value actually sent.
	 */
	private String accessToken;
	private Context context;
	
	public PayOrderRequest(Context context, String accessToken, PayOrder payOrder, BaseRequest next) {
		super(next);
		this.accessToken = accessToken;
		this.payOrder = payOrder;
		this.context = context;
	}

	@Override
	protected String preprocess(String arg) {
		// A null result means arg is not an access-token reply, and the next request given to the
		// constructor is kept.
		AccessInfo info = AccessInfo.parseAccessToken(arg);
		if (info != null) {
			this.accessToken = info.getAccessToken();
			// Replaces whatever next request the constructor received; the new PayCallRequest
			// itself has null as its next request.
			nextRequest = new PayCallRequest(context, accessToken, info.getOpenId(), null);
		}
		return super.preprocess(arg);
	}
	
	@Override
	protected String handle(String arg) {
		Log.i(REQUEST_PAY_ORDER_TAG, "handle# arg:" + arg);
		AccessInfo accessInfo = PicoAccessTokenKeeper.readAccessToken(context);
		accessToken = accessInfo.getAccessToken();
		PicoParameters parameters = new PicoParameters("");
		parameters.put("app_id", AppConfig.appId);
		parameters.put("mch_id", AppConfig.merchantId);
		parameters.put("token", accessToken);
		parameters.put("nonce_str", RandomUtil.generateString(32));
		parameters.put("out_trade_no", payOrder.getBusinessOrder());
		parameters.put(
				"terminal_ip",
				NetworkManager.getIp());
		parameters.put("timestamp", Utility.getTime());
		parameters.put("version", 28);
        // pay_code and total_fee exclude each other. For example, an order with an empty pay code
        // sends its total fee, while one with a pay code sends no fee at all.
        if(!TextUtils.isEmpty(payOrder.getPayCode())){
        	parameters.put("pay_code", payOrder.getPayCode());
        }else {
        	parameters.put("total_fee", payOrder.getTotalFree());
		}
        
		// Optional fields are sent only when non-empty, so blank values are never sent for them.
		if(!TextUtils.isEmpty(payOrder.getSubject())){
			parameters.put("subject", payOrder.getSubject());
		}
        parameters.put("trade_type", "PCoin");
		parameters.put("device_id", Utility.getSN());
		parameters.put("terminal_type", Utility.getProductName());

		if(!TextUtils.isEmpty(payOrder.getBody())){
			parameters.put("body", payOrder.getBody());
		}
		if(!TextUtils.isEmpty(payOrder.getNotifyUrl())){
			parameters.put("notify_url", payOrder.getNotifyUrl());
		}
		if(!TextUtils.isEmpty(payOrder.getDetail())){
			parameters.put("detail", payOrder.getDetail());
		}
		if(!TextUtils.isEmpty(payOrder.getAttach())){
			parameters.put("attach", payOrder.getAttach());
		}
		if(!TextUtils.isEmpty(payOrder.getTimeStart())){
			parameters.put("time_start", payOrder.getTimeStart());
		}
		if(!TextUtils.isEmpty(payOrder.getTimeExpire())){
			parameters.put("time_expire", payOrder.getTimeExpire());
		}
		if(!TextUtils.isEmpty(payOrder.getGoodsTag())){
			parameters.put("goods_tag", payOrder.getGoodsTag());
		}
		if(!TextUtils.isEmpty(payOrder.getFeeType())){
			parameters.put("fee_type", payOrder.getFeeType());
		}
		String result = HttpManager.request(context, NetConfig.payHost
                +"/unifiedorder", "POST", parameters);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optString yields an empty string when prepay_id is absent, so a valid reply
				// without it still returns normally.
				if (ParseUtil.isValidSignedResponse(jsonObject)) {
					 return jsonObject.optString("prepay_id");
				} else {
					String errorCode = jsonObject.optString("sub_code");
					String mappedCode = ParseUtil.filterServiceErrorCode(errorCode);
					String errorMessage = mappedCode + "," + errorCode;
					Log.i(REQUEST_PAY_ORDER_TAG, "handle# " + errorMessage);
					// The raw sub_code, not the mapped one, decides whether the stored token is
					// cleared.
					PicoAccessTokenKeeper.checkIfNeedClear(context, errorCode);
					throw new PicoException(mappedCode + "," + errorCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparsable JSON is reported as SERVER_ERROR followed by its name.
				String errorCode = PayConstant.SERVER_ERROR;
				String errorName = ParseUtil.getPayConstantName(errorCode);
				throw new PicoException(errorCode + "," + errorName);
			}
		} else {
			throw new PicoException("Pay order response is null");
		}
	}
	
	@Override
	public RequestListener getListener() {
		return null;
	}

}
