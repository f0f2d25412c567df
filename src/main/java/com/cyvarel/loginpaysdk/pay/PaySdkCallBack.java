package com.cyvarel.loginpaysdk.pay;

/**
 * 支付请求结果回调
 */
public interface PaySdkCallBack {

    /**
     * @param code 结果码，见 {@link PayConstant}
     * @param data 结果数据或服务端错误码
     */
    void callback(String code, String data);

    /**
     * 请求异常（网络等）
     */
    void exceptionCallBack(String errorMsg);
}
