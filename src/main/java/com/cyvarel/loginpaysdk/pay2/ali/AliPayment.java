package com.cyvarel.loginpaysdk.pay2.ali;

import com.cyvarel.loginpaysdk.pay.PayConstant;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay2.handler.PayHandler;

/**
 * 支付宝支付。No payment SDK or server call for it exists here, so every payment is reported as
 * not made.
 */
public class AliPayment implements PayHandler {

    @Override
    public void pay(PayOrder payOrder, PayCallback callback) {
        if (callback != null) {
            callback.onPayFailure(PayManager.PayType.ALI, PayConstant.PAY_TYPE_NOT_SUPPORT, "ALI pay is not available");
        }
    }
}
