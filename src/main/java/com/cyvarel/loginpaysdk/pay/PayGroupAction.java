/*
 * Runs a payment flow that starts from a caller-supplied user token rather than stored access
 * info, and only onTokenValid acts. It builds a chain that queries NTP time, exchanges the user
 * token for an access code, and trades that code for access token JSON. The chain then either
 * creates an order or queries the balance. RequestServerManager.payGroup receives the chain
 * together with the caller's callback.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.request.AccessCodeRequest;
import com.cyvarel.loginpaysdk.request.AccessTokenRequest;
import com.cyvarel.loginpaysdk.request.BalanceRequest;
import com.cyvarel.loginpaysdk.request.BaseRequest;
import com.cyvarel.loginpaysdk.request.NtpRequest;
import com.cyvarel.loginpaysdk.request.PayOrderRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * 组合动作支付
 */
public class PayGroupAction implements PicoAccessTokenKeeper.TokenStateListener {

    public static final int TYPE_ORDER = 1; //创建订单
    public static final int TYPE_BALANCE = 2; //查询余额

    private Context context;
    private String userToken;
    private PayOrder payOrder;
    /**
     * Chooses the final step: TYPE_ORDER picks the order request, and every other value, not only
     * TYPE_BALANCE, picks the balance query.
     */
    private int type;
    private PaySdkCallBack callBack;

    /**
     *
     * @param context     上下文
     * @param userToken   USER TOKEN
     * @param payOrder    订单
     * @param callBack    回调
     * @param type        {@link #TYPE_ORDER} or {@link #TYPE_BALANCE}
     */
    public PayGroupAction(Context context, String userToken, PayOrder payOrder, PaySdkCallBack callBack, int type) {
        this.context = context;
        this.userToken = userToken;
        this.payOrder = payOrder;
        this.type = type;
        this.callBack = callBack;

    }

    /**
     * Neither this method nor onTokenExpired calls callBack; only a valid token starts any
     * request.
     */
    @Override
    public void onNotLogin() {
    }

    @Override
    public void onTokenValid(AccessInfo info) {

        BaseRequest request;

        if (type == TYPE_ORDER) {
            request = new PayOrderRequest(context, null, payOrder, null);
        } else {
            // Built without a successor, but its preprocess step attaches PayOrderRequest and
            // PayCallRequest once it parses the access token JSON handed on by AccessTokenRequest.
            request = new BalanceRequest(context, payOrder, null);
        }

        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(context, request);
        AccessCodeRequest accessCodeRequest = new AccessCodeRequest(context, userToken, accessTokenRequest);
        NtpRequest ntpRequest = new NtpRequest(accessCodeRequest);


        RequestServerManager requestServerManager = new RequestServerManager();
        requestServerManager.payGroup(context, ntpRequest, callBack);

    }

    @Override
    public void onTokenExpired(AccessInfo info) {

    }
}
