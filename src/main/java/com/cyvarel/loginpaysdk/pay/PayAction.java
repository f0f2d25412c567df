/*
 * Starts a direct payment according to the login state the token keeper reports. A missing login
 * is reported as NOT_LOGIN, and a valid token goes straight to RequestServerManager.pay. An
 * expired token triggers a refresh followed by a chain of NtpRequest, BalanceRequest,
 * PayOrderRequest and PayCallRequest, where each step's result is the next step's input. Because
 * BalanceRequest throws when the balance check fails, the order is only created after that check
 * passes.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.request.BalanceRequest;
import com.cyvarel.loginpaysdk.request.NtpRequest;
import com.cyvarel.loginpaysdk.request.PayCallRequest;
import com.cyvarel.loginpaysdk.request.PayOrderRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * 商品直接支付 Action 类
 */
public class PayAction implements PicoAccessTokenKeeper.TokenStateListener {

    private static final String NOT_LOGIN_MESSAGE = "NOT_LOGIN";

    RequestServerManager requestServerManager = new RequestServerManager();

    private PaySdkCallBack callBack;

    private PayOrder payOrder;

    private Context context;

    public PayAction(PaySdkCallBack callBack, PayOrder payOrder, Context context) {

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
        requestServerManager.pay(context, info.getAccessToken(), info.getOpenId(), payOrder, callBack);
    }

    @Override
    public void onTokenExpired(AccessInfo info) {
        // Built with a null successor, so the payment call is the last step of the chain.
        PayCallRequest payCallRequest = new PayCallRequest(context, info.getAccessToken(), info.getOpenId(), null);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, info.getAccessToken(), payOrder, payCallRequest);
        // In its preprocess step BalanceRequest may swap this PayOrderRequest for one rebuilt from
        // freshly parsed access info.
        BalanceRequest balanceRequest = new BalanceRequest(context, info.getAccessToken(), info.getOpenId(), payOrder, null, payOrderRequest);
        NtpRequest ntpRequest = new NtpRequest(balanceRequest);

        requestServerManager.refreshToken(context, info.getRefreshToken(), ntpRequest, new RequestServerManager.PayRequestListener(callBack));
    }
}
