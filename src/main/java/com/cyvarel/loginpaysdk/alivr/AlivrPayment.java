package com.cyvarel.loginpaysdk.alivr;

import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay2.handler.PayHandler;

/**
 * 支付宝 VR 支付：在当前顶层 Activity 上发起支付
 */
public class AlivrPayment implements PayHandler {

    /**
     * CallbackHolder keeps the payer only weakly; this keeps it until the payment app answers.
     */
    private AlivrPayer payer;

    @Override
    public void pay(PayOrder payOrder, PayCallback callback) {
        payer = new AlivrPayer(PayManager.getInstance().getCurrentActivity(), payOrder, callback);
        payer.startPay();
    }
}
