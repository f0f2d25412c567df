package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.c.util.ThreadPoolUtil;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

/**
 * 在工作线程中执行请求链，并把结果交给监听者
 */
public class RequestServerManager {

    /**
     * Exchanges the user token (sign) for an access token: /userTokenLogin, then /accesstoken.
     */
    public void author(Context context, String sign, final LoginCallback callback) {
        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(context, null);
        AccessCodeRequest accessCodeRequest = new AccessCodeRequest(context, sign, accessTokenRequest);
        execute(accessCodeRequest, sign, new RequestListener() {
            @Override
            public void onComplete(String response) {
                Bundle bundle = ParseUtil.parseJsonToBundle(response);
                callback.onComplete(bundle);
            }

            @Override
            public void onException(PicoException e) {
                callback.onPicoException(e);
            }
        });
    }

    public void getUserInfo(Context context, AccessInfo accessInfo, RequestListener listener) {
        UserInfoRequest request = new UserInfoRequest(context, accessInfo, listener);
        execute(request, null, request.getListener());
    }

    /**
     * Refreshes the token, then runs next. Without a listener the chain's own listener reports.
     */
    public void refreshToken(Context context, String refreshToken, BaseRequest next, RequestListener listener) {
        RefreshTokenRequest request = new RefreshTokenRequest(context, refreshToken, next);
        execute(request, null, listener != null ? listener : request.getListener());
    }

    /**
     * Pays at the order's amount: balance check, /unifiedorder, then /callpay.
     */
    public void pay(Context context, String accessToken, String openId, PayOrder payOrder, PaySdkCallBack callBack) {
        PayCallRequest payCallRequest = new PayCallRequest(context, accessToken, openId, null);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, accessToken, payOrder, payCallRequest);
        BalanceRequest balanceRequest = new BalanceRequest(context, accessToken, openId, payOrder, null, payOrderRequest);
        execute(new NtpRequest(balanceRequest), null, new PayRequestListener(callBack));
    }

    /**
     * Pays with the order's pay code: /unifiedorder, then /callpay.
     */
    public void pay4Code(Context context, String accessToken, String openId, PayOrder payOrder, PaySdkCallBack callBack) {
        PayCallRequest payCallRequest = new PayCallRequest(context, accessToken, openId, null);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, accessToken, payOrder, payCallRequest);
        execute(new NtpRequest(payOrderRequest), null, new PayRequestListener(callBack));
    }

    /**
     * Creates the order, then asks /AliPay for the payment app's order string.
     */
    public void aliOrder(Context context, String accessToken, String openId, PayOrder payOrder, PaySdkCallBack callBack) {
        AliOrderRequest aliOrderRequest = new AliOrderRequest(context, accessToken, openId, payOrder, null, callBack);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, accessToken, payOrder, aliOrderRequest);
        execute(new NtpRequest(payOrderRequest), null, aliOrderRequest.getListener());
    }

    /**
     * Creates the order, then asks /paypalPay for the PayPal page.
     */
    public void paypalOrder(Context context, String accessToken, String openId, PayOrder payOrder, PaySdkCallBack callBack) {
        PayPalOrderRequest payPalOrderRequest = new PayPalOrderRequest(context, accessToken, openId, payOrder, null, callBack);
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, accessToken, payOrder, payPalOrderRequest);
        execute(new NtpRequest(payOrderRequest), null, payPalOrderRequest.getListener());
    }

    /**
     * Runs a pay chain built by the caller.
     */
    public void payGroup(Context context, BaseRequest request, PaySdkCallBack callBack) {
        execute(request, null, new PayRequestListener(callBack));
    }

    /**
     * Runs the chain off the main thread; its result or PicoException goes to listener.
     */
    public void execute(final BaseRequest request, final String arg, final RequestListener listener) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = request.execute(arg);
                    if (listener != null) {
                        listener.onComplete(result);
                    }
                } catch (PicoException e) {
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
            }
        });
    }

    /**
     * Reports a pay chain: its result code (e.g. "12000") with the code's name; a failure of the
     * form "code,subCode" (e.g. "12003,NOTENOUGH") as that code and sub code; any other failure
     * as an exception.
     */
    public static class PayRequestListener implements RequestListener {

        private final PaySdkCallBack callBack;

        public PayRequestListener(PaySdkCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onComplete(String response) {
            if (callBack != null) {
                callBack.callback(response, ParseUtil.getPayConstantName(response));
            }
        }

        @Override
        public void onException(PicoException e) {
            if (callBack == null) {
                return;
            }
            String message = e.getMessage();
            if (message != null && message.matches("\\d+,.*")) {
                int comma = message.indexOf(',');
                callBack.callback(message.substring(0, comma), message.substring(comma + 1));
            } else {
                callBack.exceptionCallBack(message);
            }
        }
    }
}
