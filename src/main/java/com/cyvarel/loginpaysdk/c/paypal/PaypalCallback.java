package com.cyvarel.loginpaysdk.c.paypal;

import android.util.Log;

import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.c.response.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;

/**
 * Holds the caller's callback strongly for as long as the request runs, so the result still
 * arrives when the payer's weak reference has been cleared.
 */
class PaypalCallback implements PaySdkCallBack {

    final PaypalPayer payer;
    final PayCallback callback;

    PaypalCallback(PaypalPayer payer, PayCallback callback) {
        this.payer = payer;
        this.callback = callback;
    }

    @Override
    public void callback(String errorCode, String errorMsg) {
        Log.i(PaypalPayer.TAG, "callback: " + errorCode + "," + errorMsg);
        // On 17000, errorMsg carries the reply JSON. A successful reply opens the browser without
        // calling callback; any other reply is reported as a failure below.
        if ("17000".equals(errorCode)) {
            //打开浏览器中支付
            PayResponse payResponse = PayResponse.parse(errorMsg);
            // The match is case-insensitive, so "SUCCESS" also opens the browser.
            if ("success".equalsIgnoreCase(payResponse.getRetCode())) {
                String paypalUrl = payResponse.getPaypalUrl();
                payer.openBrowser(PayManager.getInstance().context, paypalUrl);
                return;
            }
        }
        if (callback != null) {
            callback.onPayFailure(PayManager.PayType.PAYPAL, errorCode, errorMsg);
        }

    }


    @Override
    public void exceptionCallBack(String e) {
        Log.e(PaypalPayer.TAG, "exceptionCallBack: " + e);
        if (callback != null) {
            // Code and message are both the fixed text, whatever e holds.
            callback.onPayFailure(PayManager.PayType.PAYPAL, "SERVER_NETWORK_ERROR", "SERVER_NETWORK_ERROR");
        }
    }
}
