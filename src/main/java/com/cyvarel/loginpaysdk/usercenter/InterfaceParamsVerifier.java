/*
 * Loads the login host, the pay host and the PayPal callback URL into NetConfig's static fields,
 * from a content-provider config and LPConfigure. For both hosts a non-empty LPConfigure value
 * wins over the provider value. When both are empty, NetConfig keeps whatever it already held. The
 * PayPal URL comes from the provider alone. The login host set here is what PicoAuthHandler puts
 * in front of its login URL.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.LPConfigure;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.ProviderConfigReader;

/**
 * 检测是否配置了接口访问地址，自动加载
 */
public class InterfaceParamsVerifier {

    public static final String LOG_TAG = "InterfaceParamsVerify";
    private static final String SDK_GROUP = "paymentsdk";
    private static final String LOGIN_KEY = "login";
    private static final String PAY_KEY = "pay";
    private static final String STORE_KEY = "store";
    private static final String PAYPAL_CB_URL_KEY = "paypal_cb_url";

    public static void verify(Context context) {
        loadLoginHost(context);
        loadPayHost(context);
        loadPayCallbackUrl(context);
    }

    /**
     * 获取 PayPal 回调地址
     */
    private static void loadPayCallbackUrl(Context context) {
        // 通过 ContentResolver 读取配置
        String url = ProviderConfigReader.readConfig(STORE_KEY, PAYPAL_CB_URL_KEY, context.getContentResolver());
        if(!TextUtils.isEmpty(url)) {
            LogUtil.d(LOG_TAG, "Pay --> " + "GetUrlWithSuffix is success");
            NetConfig.paypalCallbackUrl = url;
        }
    }

    /**
     * 获取 LoginBackup 地址，LPConfigure 中的配置优先
     */
    private static void loadLoginHost(Context context) {
        // 从 LPConfigure 中读取
        String loginHost = LPConfigure.checkKey("login_host");
        // 通过 ContentResolver 读取配置
        String url = ProviderConfigReader.readConfig(SDK_GROUP, LOGIN_KEY, context.getContentResolver());
        // Example: login_host set to A in LPConfigure and the provider returning B gives A. An
        // empty LPConfigure value gives B, and both empty leaves NetConfig.loginHost unchanged.
        // The provider is read even when its value is discarded.
        if (!TextUtils.isEmpty(loginHost)) {
            url = loginHost;
        }
        if(!TextUtils.isEmpty(url)) {
            LogUtil.d(LOG_TAG, "LoginBackup --> " + "GetUrlWithSuffix is success");
            NetConfig.loginHost = url;
        }
    }

    private static void loadPayHost(Context context) {
        // 从 LPConfigure 中读取
        String payHost = LPConfigure.checkKey("pay_host");
        // 通过 ContentResolver 读取配置
        String url = ProviderConfigReader.readConfig(SDK_GROUP, PAY_KEY, context.getContentResolver());
        // Same precedence as loadLoginHost, using the pay_host key and the provider's pay entry.
        if (!TextUtils.isEmpty(payHost)) {
            url = payHost;
        }
        if(!TextUtils.isEmpty(url)) {
            LogUtil.d(LOG_TAG, "Pay --> " + "GetUrlWithSuffix is success");
            NetConfig.payHost = url;
        }
    }
}
