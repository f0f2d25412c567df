package com.cyvarel.loginpaysdk.c.paypal;

import android.util.Log;

import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.c.response.PayResponse;
import com.cyvarel.loginpaysdk.pay.PayConstant;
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
    public void callback(String code, String data) {
        Log.i(PaypalPayer.TAG, "callback: " + code + "," + data);
        // On 17000, data carries the reply JSON. A successful reply opens the browser without
        // calling callback; any other reply is reported as a failure below.
        if (PayConstant.PAYPAL_ORDER_SUCCESS.equals(code)) {
            //打开浏览器中支付
            PayResponse payResponse = PayResponse.parse(data);
            // The match is case-insensitive, so "SUCCESS" also opens the browser.
            if ("success".equalsIgnoreCase(payResponse.getRetCode())) {
                String paypalUrl = payResponse.getPaypalUrl();
                payer.openBrowser(PayManager.getInstance().context, paypalUrl);
                return;
            }
        }
        if (callback != null) {
            callback.onPayFailure(PayManager.PayType.PAYPAL, code, data);
        }

    }


    @Override
    public void exceptionCallBack(String errorMsg) {
        Log.e(PaypalPayer.TAG, "exceptionCallBack: " + errorMsg);
        if (callback != null) {
            // Code and message are both the fixed text, whatever errorMsg holds.
            callback.onPayFailure(PayManager.PayType.PAYPAL, PayManager.ERROR_SERVER_NETWORK,
                    PayManager.ERROR_SERVER_NETWORK);
        }
    }
}
