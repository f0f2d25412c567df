package com.cyvarel.loginpaysdk.c.pico;

import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;

/**
 * Reads the callback through the payer's weak reference; if it has been collected, the result is
 * dropped with no report.
 */
class PicoCallback implements PaySdkCallBack {

    final PicoPayer payer;

    PicoCallback(PicoPayer payer) {
        this.payer = payer;
    }

    @Override
    public void callback(String errorCode, String errorMsg) {
        if (payer.callbackRef.get() != null) {
            // Only 12000 counts as success; any other code is passed through unchanged.
            if ("12000".equals(errorCode)) {
                payer.callbackRef.get().onSuccess();
            } else {
                payer.callbackRef.get().onPayFailure(PayManager.PayType.PICO, errorCode, errorMsg);
            }
        }
    }


    @Override
    public void exceptionCallBack(String e) {
        if (payer.callbackRef.get() != null) {
            // Every exception is reported as 14004, whatever e holds.
            payer.callbackRef.get().onPayFailure(PayManager.PayType.PICO, "14004", "SERVER_NETWORK_ERROR");
        }
    }
}
