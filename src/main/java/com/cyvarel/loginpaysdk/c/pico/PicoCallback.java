/*
 * Turns PicoPay's replies for a Pico payment into PayCallback calls. Each reply reads the callback
 * through the payer's weak reference, so nothing is reported once the callback has been collected.
 */
package com.cyvarel.loginpaysdk.c.pico;

import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;

class PicoCallback implements PaySdkCallBack {

    final PicoPayer payer;

    PicoCallback(PicoPayer payer) {
        this.payer = payer;
    }

    @Override
    public void callback(String errorCode, String errorMsg) {
        PayCallback callback = payer.callbackRef.get();
        if (callback != null) {
            // Only "12000" counts as success; every other code goes to onPayFailure with the code
            // and message unchanged.
            if ("12000".equals(errorCode)) {
                callback.onSuccess();
            } else {
                callback.onPayFailure(PayManager.PayType.PICO, errorCode, errorMsg);
            }
        }
    }


    @Override
    public void exceptionCallBack(String e) {
        PayCallback callback = payer.callbackRef.get();
        if (callback != null) {
            // The code and text are fixed, whatever e holds.
            callback.onPayFailure(PayManager.PayType.PICO, "14004", "SERVER_NETWORK_ERROR");
        }
    }
}
