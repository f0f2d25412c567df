/*
 * Receives the server's reply to an order-creation request. When the reply carries retCode
 * SUCCESS, it hands the server-signed order string to the payer's VrPay instance, and it reports
 * every other outcome to the payer's listener as an ALIVR failure. It reads the package-private
 * vrPay and listener fields of the AlivrPayer it was built with, so that payer's constructor must
 * have set them first. Errors delivered through exceptionCallBack are reported with
 * ERROR_SERVER_NETWORK as both error id and message.
 */
package com.cyvarel.loginpaysdk.alivr;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.vr.pay.sdk.VrPayException;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.c.response.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;

import java.util.Map;

class AlivrOrderCallback implements PaySdkCallBack {
    final AlivrPayer payer;

    AlivrOrderCallback(AlivrPayer payer) {
        this.payer = payer;
    }

    @Override
    public void callback(String code, String data) {
        AlivrPayer alivrPayer;
        PayManager.PayType payType;
        String errorId;
        // A null parse result or a retCode other than exactly "SUCCESS" skips the payment step and
        // goes to the failure report at the end.
        PayResponse alipayOrder = PayResponse.parse(data);
        if (alipayOrder != null && !TextUtils.isEmpty(alipayOrder.getRetCode()) && alipayOrder.getRetCode().equals("SUCCESS")) {
            Map<String, String> orderParams = null;
            try {
                orderParams = PayParams.toMap(alipayOrder.getAppId(), alipayOrder.getTotalFee(), alipayOrder.getSubject(), alipayOrder.getBody(), alipayOrder.getPrepayNo(), alipayOrder.getTimestamp(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The locally rebuilt order string is only logged; the string actually passed to pay
            // is built from the server's own fields just below.
            String orderStr = PayParams.toOrderString(orderParams);
            Log.i(AlivrPayer.TAG, "onResponse orderStr Local :" + orderStr + "&" + alipayOrder.getSign());
            // The order string signed by the server is the one handed to the payment SDK
            orderStr = alipayOrder.getOrderParam() + "&" + alipayOrder.getSign();
            Log.i(AlivrPayer.TAG, "onResponse orderStr Server :" + alipayOrder.getOrderParam());
            // pay receives the order under the Bundle key orderStr.
            Bundle options = new Bundle();
            options.putString("orderStr", orderStr);
            try {
                this.payer.vrPay.pay(options);
                // Returning after a successful hand-off skips the failure report, so the payment
                // outcome is handled afterwards by AlivrPayer.onResponse.
                return;
            } catch (VrPayException e2) {
                e2.printStackTrace();
            }
        }
        // Reached on a parse failure, a non-SUCCESS retCode or a VrPayException from pay. The
        // failure carries this callback's code as error id and the raw reply as message, and it is
        // dropped when no listener was given.
        if (this.payer.listener != null) {
            alivrPayer = this.payer;
            payType = PayManager.PayType.ALIVR;
            errorId = code;
            alivrPayer.listener.onPayFailure(payType, errorId, data);
        }
    }

    @Override
    public void exceptionCallBack(String errorMsg) {
        Log.e(AlivrPayer.TAG, "exceptionCallBack: " + errorMsg);
        if (this.payer.listener != null) {
            this.payer.listener.onPayFailure(PayManager.PayType.ALIVR, PayManager.ERROR_SERVER_NETWORK,
                    PayManager.ERROR_SERVER_NETWORK);
        }
    }
}
