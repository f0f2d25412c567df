/*
 * Connects the login state reported by the token keeper to an AliPay order, with one path per
 * state. A missing login is reported to callBack as NOT_LOGIN. A valid token goes straight to
 * RequestServerManager.aliOrder. An expired token is refreshed and then a chain of NtpRequest,
 * PayOrderRequest and AliOrderRequest runs, so the order step's result becomes the prepay_id that
 * AliOrderRequest sends.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.request.AliOrderRequest;
import com.cyvarel.loginpaysdk.request.NtpRequest;
import com.cyvarel.loginpaysdk.request.PayOrderRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * 订单提交 Action 类
 */
public class AliOrderAction implements PicoAccessTokenKeeper.TokenStateListener {

    private static final String NOT_LOGIN_MESSAGE = "NOT_LOGIN";

    RequestServerManager requestServerManager = new RequestServerManager();

    private PaySdkCallBack callBack;

    private PayOrder payOrder;

    private Context context;

    public AliOrderAction(PaySdkCallBack callBack, PayOrder payOrder, Context context) {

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
        requestServerManager.aliOrder(context, info.getAccessToken(), info.getOpenId(), payOrder, callBack);
    }

    @Override
    public void onTokenExpired(AccessInfo info) {
        AliOrderRequest aliOrderRequest = new AliOrderRequest(context, info.getAccessToken(), info.getOpenId(), payOrder, null, callBack);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, info.getAccessToken(), payOrder, aliOrderRequest);
        NtpRequest ntpRequest = new NtpRequest(payOrderRequest);

        // The refresh call receives AliOrderRequest's own listener, which reads AliPay success and
        // sub_code errors, where PayAction and PayCodeAction pass a generic PayRequestListener
        // instead.
        requestServerManager.refreshToken(context, info.getRefreshToken(), ntpRequest, aliOrderRequest.getListener());
    }
}
