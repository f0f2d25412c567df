/*
 * Tells whether the host app's own package has been granted the INTERNET permission, asking the
 * PackageManager by the app's package name.
 */
package com.cyvarel.loginpaysdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 网络权限检查
 */
public class NetWorkHelper {

    public static boolean hasInternetPermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
