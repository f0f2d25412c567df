package com.cyvarel.loginpaysdk.pay;

/**
 * 支付结果码；ParseUtil.getPayConstantName 按值查找这里的常量名
 */
public class PayConstant {

    // 未登录或 token 不存在
    public static final String NOT_LOGIN = "11001";

    // 支付成功
    public static final String PAY_SUCCESS = "12000";
    // 余额不足
    public static final String BALANCE_NOT_ENOUGH = "12003";
    // 余额充足
    public static final String BALANCE_ENOUGH = "12004";
    // 订单已存在
    public static final String ORDER_EXIST = "12007";
    // 支付码不存在
    public static final String PAY_CODE_NOT_EXIST = "12008";
    // 支付码已存在
    public static final String PAY_CODE_EXIST = "12009";

    // 订单查询成功
    public static final String QUERY_ORDER_SUCCESS = "13000";
    // 订单不存在
    public static final String ORDER_NOT_EXIST = "13006";

    // 不支持的支付方式，或返回数据无法解析
    public static final String PAY_TYPE_NOT_SUPPORT = "14001";
    // 服务端或网络错误
    public static final String SERVER_ERROR = "14004";

    // 签名错误
    public static final String SIGN_ERROR = "15001";
    // 参数错误
    public static final String PARAMS_ERROR = "15003";

    // 支付宝 VR 下单成功
    public static final String ALIVR_ORDER_SUCCESS = "16000";
    // PayPal 下单成功
    public static final String PAYPAL_ORDER_SUCCESS = "17000";
}
