/*
 * Checks that an app is both installed and enabled. verifyPackage looks the package up and returns
 * its enabled flag; when the package is not found it logs a warning and returns false.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 校验包是否已安装并可用
 */
public class PackageChecker {
    private static final String TAG = "PackageChecker";

    public static boolean verifyPackage(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // An app that is installed but disabled also gives false.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "package not found: " + packageName);
            return false;
        }
    }
}
