package com.cyvarel.loginpaysdk.pay2;

/**
 * 支付调起结果回调
 */
public interface PayCallback {

    /**
     * 支付成功的时候调用
     */
    void onSuccess();

    /**
     * 支付失败的时候调用
     *
     * @param payType 所使用的支付类型
     * @param code    错误码
     * @param msg     错误信息
     */
    void onPayFailure(PayManager.PayType payType, String code, String msg);
}
