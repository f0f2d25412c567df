/*
 * Builds a POST to the pay host's /orderquery path for one order number and hands the reply to an
 * OrderQueryListener. Two constructors let callers receive results either as a raw PaySdkCallBack
 * or as a QueryOrderCallback, wrapped by QueryOrderCallbackAdapter.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;

import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.QueryOrderCallback;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

public class OrderQueryRequest extends BaseRequest {
	
	/**
	 * Package-visible so OrderQueryListener can report through it; when null, results are dropped.
	 */
	final PaySdkCallBack callBack;
	private final String outTradeNo;
	private final Context context;
	
	public OrderQueryRequest(Context context, String outTradeNo, BaseRequest next, PaySdkCallBack callBack) {
		super(next);
		this.context = context;
		this.outTradeNo = outTradeNo;
		this.callBack = callBack;
	}
	
	public OrderQueryRequest(Context context, String transactionId, BaseRequest next, QueryOrderCallback callback) {
		super(next);
		this.context = context;
		// The transaction id is sent in the same out_trade_no field as a merchant order number.
		this.outTradeNo = transactionId;
		this.callBack = new QueryOrderCallbackAdapter(this, callback);
	}
	@Override
	protected String handle(String arg) {
		// arg is ignored; the request depends only on the order number and AppConfig.
		PicoParameters parameters = new PicoParameters("");
		parameters.put("app_id", AppConfig.appId);
		parameters.put("mch_id", AppConfig.merchantId);
		parameters.put("nonce_str", RandomUtil.generateString(32));
		parameters.put("timestamp", Utility.getTime());
		parameters.put("out_trade_no", outTradeNo);
		parameters.put("version", 28);
		return HttpManager.request(context, NetConfig.payHost
              +"/orderquery","POST",parameters);
	}

	@Override
	public RequestListener getListener() {
		return new OrderQueryListener(this);
	}


}
