package com.cyvarel.loginpaysdk;

/**
 * 开发者配置：以系统属性 "lpconfigure.&lt;key&gt;" 覆盖接口地址（如 login_host、pay_host）
 */
public class LPConfigure {
    private static final String PREFIX = "lpconfigure.";

    /**
     * The developer's value for key, or null when unset.
     */
    public static String checkKey(String key) {
        return System.getProperty(PREFIX + key);
    }
}
