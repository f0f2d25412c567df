package com.cyvarel.loginpaysdk.auth.sso;

/**
 * 账号服务返回的结果码；ParseUtil.getAuthConstantName 按值查找这里的常量名
 */
public class AuthConstant {

    // 请求成功
    public static final String REQUEST_SUCCESS = "0";

    // 参数缺失或错误
    public static final String PARAMS_ERROR = "1001";
    // 签名校验失败
    public static final String SIGN_ERROR = "1002";
    // 应用不存在
    public static final String APP_NOT_EXIST = "1003";

    // 用户 token 无效
    public static final String USER_TOKEN_INVALID = "2001";
    // 授权码无效或已使用
    public static final String AUTH_CODE_INVALID = "2002";
    // access_token 无效或已过期
    public static final String ACCESS_TOKEN_INVALID = "2003";
    // refresh_token 无效
    public static final String REFRESH_TOKEN_INVALID = "2004";
    // 用户名或密码错误
    public static final String LOGIN_FAILED = "2005";
}
