/*
 * Reads the app's credentials from manifest meta-data into the static fields of AppConfig, and
 * answers whether login or payment parameters are present. A domestic or foreign key set is chosen
 * by the device country code. init must run before hasRequiredParams or hasPayParams mean
 * anything: until then every AppConfig credential is an empty string and both checks return false.
 * All state is static, so a later init call overwrites the values every caller sees.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

public class AppParamsVerifier {
    public static final String LOG_TAG = "AppParamsVerify";
    private static final String DOMESTIC_COUNTRY_CODE = "CN";
    private static String sign;
    private static String countryCode;

    /**
     * 加载 APP 需要的相关参数
     */
    public static void init(Context context) {
        loadCountryCode(context);
        // An empty or null country code counts as domestic, so only a non-empty code other than CN
        // selects the keys ending in _foreign. For example, a code of US reads
        // pico_app_id_foreign.
        if(TextUtils.isEmpty(countryCode) || DOMESTIC_COUNTRY_CODE.equals(countryCode)) {
            loadDomesticParams(context);
        } else {
            loadForeignParams(context);
        }
    }

    /**
     * 判断参数是否存在
     *
     * @return boolean
     */
    public static boolean hasRequiredParams() {
        // TextUtils.isEmpty treats null and empty alike, so a null or empty meta-data value fails
        // the check just as an unset field does.
        return !TextUtils.isEmpty(AppConfig.appId) && !TextUtils.isEmpty(AppConfig.appKey)
                && !TextUtils.isEmpty(AppConfig.scope);
    }

    public static boolean hasPayParams() {
        return !TextUtils.isEmpty(AppConfig.appId)  && !TextUtils.isEmpty(AppConfig.merchantId)
                && !TextUtils.isEmpty(AppConfig.payKey);
    }

    /**
     * 获取摘要签名生成依赖的字段
     * @return 返回签名所需的字段
     */
    public static AppConfig getParams() {
        // AppConfig holds only static fields, so the new instance carries no values of its own and
        // callers read the fields through the class.
        return new AppConfig();
    }

    /**
     * 加载国内 APP 需要的相关参数
     */
    private static void loadDomesticParams(Context context) {
        String packageName = context.getPackageName();
        sign = Utility.getSign(context, packageName);
        AppConfig.appId = Utility.getMetaData(context, "pico_app_id");
        AppConfig.appKey = Utility.getMetaData(context, "pico_app_key");
        AppConfig.scope = Utility.getMetaData(context, "pico_scope");
        AppConfig.payKey = Utility.getMetaData(context, "pico_pay_key");
        AppConfig.merchantId = Utility.getMetaData(context, "pico_merchant_id");
    }

    /**
     * 加载国外环境下 APP 需要的相关参数
     */
    private static void loadForeignParams(Context context) {
        String packageName = context.getPackageName();
        sign = Utility.getSign(context, packageName);
        AppConfig.appId = Utility.getMetaData(context, "pico_app_id_foreign");
        AppConfig.appKey = Utility.getMetaData(context, "pico_app_key_foreign");
        AppConfig.scope = Utility.getMetaData(context, "pico_scope_foreign");
        AppConfig.payKey = Utility.getMetaData(context, "pico_pay_key_foreign");
        AppConfig.merchantId = Utility.getMetaData(context, "pico_merchant_id_foreign");
    }

    /**
     * 获取国家码，用来判断手机所处的环境
     * @param context 上下文
     */
    private static void loadCountryCode(Context context) {
        // The local variable shadows the static field, which is why the assignment below names the
        // class.
        String countryCode = Utility.getCountryCode(context);
        LogUtil.i(LOG_TAG, "countryCode--> " + countryCode);
        AppParamsVerifier.countryCode = countryCode;
    }

    /**
     * A shared, mutable holder written by the two loaders. websiteUrl keeps its initial value
     * because neither loader assigns it.
     */
    public static class AppConfig {
        /**
         * App Id. <br/>
         */
        public static String appId = "";

        /**
         * App Key for sign the http url parameter. <br/>
         */
        public static String appKey = "";

        /**
         * Auth scope. <br/>
         */
        public static String scope = "";

        /**
         * Pay Key. <br/>
         */
        public static String payKey = "";

        /**
         * Website host. <br/>
         */
        public static String websiteUrl = "http://www.acme.example";

        /**
         * Merchant's id. <br/>
         */
        public static String merchantId = "";
    }

}
