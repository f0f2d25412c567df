package com.cyvarel.loginpaysdk.net;

/**
 * 接口访问地址，InterfaceParamsVerifier 加载配置后覆盖默认值
 */
public class NetConfig {

    /**
     * Login and account host; the request paths are appended to it.
     */
    public static String loginHost = "https://oauth.acme.example";

    /**
     * Pay host.
     */
    public static String payHost = "https://pay.acme.example";

    /**
     * The page PayPal returns to after paying.
     */
    public static String paypalCallbackUrl = "https://store.acme.example/paypal/callback";
}
