package com.alipay.vr.pay.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stands in for the VR payment app's SDK entry: pay(Bundle) hands the order string to the payment
 * app, here kept so the host can see what arrived. The payment app's answer comes back to the SDK
 * through PayManager.reportEvent, which the host calls in its place.
 */
public class VrPay {

    private static String lastOrderStr;

    private final Activity activity;

    public VrPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(Bundle options) throws VrPayException {
        String orderStr = options == null ? null : options.getString("orderStr");
        if (activity == null || TextUtils.isEmpty(orderStr)) {
            throw new VrPayException("no activity or no orderStr");
        }
        lastOrderStr = orderStr;
    }

    /**
     * The order string the payment app last received; null when none.
     */
    public static String getLastOrderStr() {
        return lastOrderStr;
    }
}
