/*
 * Static device checks: whether the build properties look like a Pico device, and which region a
 * global system setting names.
 */
package com.cyvarel.loginpaysdk.c.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtil {
    private static final String PICO_MARKER = "PICO";
    private static final String PICO_BRAND = "Pico";

    private static final String REGION_CN = "CN";
    private static final String REGION_JP = "JP";

    public static String getRegionSetting(Context context) {
        // The region code is read from this global setting; null becomes "", so the region checks
        // below never compare against null.
        String region = Settings.Global.getString(context.getContentResolver(), "user_settings_initialized");
        if (region == null) {
            return "";
        }
        return region;
    }

    public static boolean isPicoDevice() {
        // The brand match ignores case, but the product and device checks are case-sensitive
        // substring matches on uppercase "PICO".
        return PICO_BRAND.equalsIgnoreCase(Build.BRAND)
                || Build.PRODUCT.contains(PICO_MARKER)
                || Build.DEVICE.contains(PICO_MARKER);
    }

    public static boolean isChinaRegion(Context context) {
        // Case-insensitive, so "cn" also counts as China.
        return REGION_CN.equalsIgnoreCase(getRegionSetting(context));
    }

    public static boolean isJapanRegion(Context context) {
        return REGION_JP.equalsIgnoreCase(getRegionSetting(context));
    }
}
