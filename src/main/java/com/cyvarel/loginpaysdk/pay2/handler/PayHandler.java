package com.cyvarel.loginpaysdk.pay2.handler;

import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay2.PayCallback;

/**
 * 一种支付方式的处理者
 */
public interface PayHandler {

    /**
     * 发起支付，结果通过 callback 返回
     *
     * @param payOrder 订单信息
     * @param callback 支付结果回调，可以为空
     */
    void pay(PayOrder payOrder, PayCallback callback);
}
