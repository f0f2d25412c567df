package com.cyvarel.loginpaysdk.pay2.wx;

import com.cyvarel.loginpaysdk.pay.PayConstant;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay2.handler.PayHandler;

/**
 * 微信支付。No payment SDK or server call for it exists here, so every payment is reported as
 * not made.
 */
public class WxPayment implements PayHandler {

    @Override
    public void pay(PayOrder payOrder, PayCallback callback) {
        if (callback != null) {
            callback.onPayFailure(PayManager.PayType.WX, PayConstant.PAY_TYPE_NOT_SUPPORT, "WX pay is not available");
        }
    }
}
