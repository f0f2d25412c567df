/*
 * Starts a Pico payment. pay records the order and a weak reference to the callback, then hands
 * the order to PicoPay with a PicoCallback, which reads that reference when the result comes back.
 */
package com.cyvarel.loginpaysdk.c.pico;

import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay2.handler.PayHandler;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

import java.lang.ref.WeakReference;

public class PicoPayer implements PayHandler {


    private PayOrder order;
    WeakReference<PayCallback> callbackRef;

    @Override
    public void pay(PayOrder payOrder, PayCallback callback) {
        this.order = payOrder;
        // Must be set before the PicoPay call, because PicoCallback dereferences callbackRef
        // without a null check.
        this.callbackRef = new WeakReference<>(callback);
        PicoPay.getInstance(PayManager.getInstance().context).pay(this.order, new PicoCallback(this));
    }
}
