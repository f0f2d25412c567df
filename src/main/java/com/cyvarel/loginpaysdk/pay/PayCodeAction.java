/*
 * Pays with a pay code according to the login state the token keeper reports. A missing login
 * reports NOT_LOGIN, and a valid token calls RequestServerManager.pay4Code directly. An expired
 * token is refreshed first and then a chain runs. Unlike PayAction's chain, this one has no
 * balance query: it runs NtpRequest, then PayOrderRequest, then PayCallRequest, passing each
 * result on as the next input.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.request.NtpRequest;
import com.cyvarel.loginpaysdk.request.PayCallRequest;
import com.cyvarel.loginpaysdk.request.PayOrderRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * 支付码支付 Action 类
 */
public class PayCodeAction implements PicoAccessTokenKeeper.TokenStateListener {

    private static final String NOT_LOGIN_MESSAGE = "NOT_LOGIN";

    RequestServerManager requestServerManager = new RequestServerManager();

    private PaySdkCallBack callBack;

    private PayOrder payOrder;

    private Context context;

    public PayCodeAction(PaySdkCallBack callBack, PayOrder payOrder, Context context) {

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
        requestServerManager.pay4Code(context, info.getAccessToken(), info.getOpenId(), payOrder, callBack);
    }

    @Override
    public void onTokenExpired(AccessInfo info) {
        PayCallRequest payCallRequest = new PayCallRequest(context, info.getAccessToken(), info.getOpenId(), null);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, info.getAccessToken(), payOrder, payCallRequest);
        NtpRequest ntpRequest = new NtpRequest(payOrderRequest);


        // The refresh call is given a PayRequestListener wrapping callBack, the same callback the
        // other two states report to.
        requestServerManager.refreshToken(context, info.getRefreshToken(), ntpRequest, new RequestServerManager.PayRequestListener(callBack));
    }
}
