/*
 * Submits a PayPal order according to the login state the token keeper reports. A missing login
 * reports NOT_LOGIN, and a valid token calls RequestServerManager.paypalOrder. An expired token is
 * refreshed before a chain of NtpRequest, PayOrderRequest and PayPalOrderRequest runs, with each
 * step feeding its result to the next.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.request.NtpRequest;
import com.cyvarel.loginpaysdk.request.PayOrderRequest;
import com.cyvarel.loginpaysdk.request.PayPalOrderRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * 订单提交 Action 类
 */
public class PaypalOrderAction implements PicoAccessTokenKeeper.TokenStateListener {

    private static final String NOT_LOGIN_MESSAGE = "NOT_LOGIN";

    RequestServerManager requestServerManager = new RequestServerManager();

    private PaySdkCallBack callBack;

    private PayOrder payOrder;

    private Context context;

    public PaypalOrderAction(PaySdkCallBack callBack, PayOrder payOrder, Context context) {

        this.callBack = callBack;
        this.payOrder = payOrder;
        this.context = context;
    }


    @Override
    public void onNotLogin() {
        callBack.callback(PayConstant.NOT_LOGIN, NOT_LOGIN_MESSAGE);
    }

    @Override
    public void onTokenValid(AccessInfo info) {
        requestServerManager.paypalOrder(context, info.getAccessToken(), info.getOpenId(), payOrder, callBack);
    }

    @Override
    public void onTokenExpired(AccessInfo info) {
        // Constructed with a null successor, so it is the final step of the chain.
        PayPalOrderRequest payPalOrderRequest = new PayPalOrderRequest(context, info.getAccessToken(), info.getOpenId(), payOrder, null, callBack);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, info.getAccessToken(), payOrder, payPalOrderRequest);
        NtpRequest ntpRequest = new NtpRequest(payOrderRequest);


        // The refresh call gets PayPalOrderRequest's own listener rather than a
        // PayRequestListener, the same arrangement AliOrderAction uses with AliOrderRequest.
        requestServerManager.refreshToken(context, info.getRefreshToken(), ntpRequest, payPalOrderRequest.getListener());
    }
}
