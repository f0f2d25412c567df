/*
 * Submits an AliPay order for a prepay id as one step of a BaseRequest chain. handle posts to the
 * pay host's /AliPay endpoint and returns the raw response without checking it. The
 * AliOrderListener from getListener interprets that response. AliOrderAction builds this step with
 * a null successor, so its response is the chain's final result.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.util.Log;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

/**
 * 支付宝下单请求
 */
public class AliOrderRequest extends BaseRequest {

    public static final String REQUEST_TAG = "RequestAlivrOrder";

    private Context context;
    private String accessToken;
    private String openId;
    private final PayOrder payOrder;
    /**
     * Package-private so AliOrderListener can read it; it may be null, and the listener checks for
     * that.
     */
    PaySdkCallBack callBack;


    public AliOrderRequest(Context context, String accessToken, String openId,
                           PayOrder payOrder, BaseRequest
                                   baseRequest, PaySdkCallBack callBack) {

        super(baseRequest);
        this.accessToken = accessToken;
        this.payOrder = payOrder;
        this.context = context;
        this.openId = openId;
        this.callBack = callBack;

    }

    /**
     * 返回处理下单结果并执行回调的监听器
     */
    @Override
    public RequestListener getListener() {
        // Each call creates a new listener bound to this request and its callBack.
        return new AliOrderListener(this);
    }

    @Override
    protected String handle(String arg) {
        Log.i(REQUEST_TAG, "handle# arg:" + arg);
        AccessInfo info = PicoAccessTokenKeeper.readAccessToken(context);
        // The token and open id given to the constructor are replaced by stored values on every
        // run, so what is sent is whatever PicoAccessTokenKeeper holds when the step executes.
        accessToken = info.getAccessToken();
        openId = info.getOpenId();
        PicoParameters body = new PicoParameters("");
        body.put("app_id", AppConfig.appId);
        body.put("mch_id", AppConfig.merchantId);
        body.put("open_id", openId);
        body.put("token", accessToken);
        // 预支付订单号
        body.put("prepay_id", arg);
        // Each request carries a fresh 32-character random nonce and the current timestamp.
        body.put("nonce_str", RandomUtil.generateString(32));
        body.put("timestamp", Utility.getTime());
        body.put("version", 28);
        body.put("device_id", Utility.getSN());
        body.put("terminal_type", Utility.getProductName());
        String response = HttpManager.request(context, NetConfig.payHost + "/AliPay", "POST", body);
        return response;
    }


}
