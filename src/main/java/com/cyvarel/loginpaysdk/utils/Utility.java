/*
 * Helpers the SDK uses to build and check requests: the current time in seconds, manifest
 * meta-data, the MD5 of a package's signing certificate, the locale country, the device serial and
 * product, and the signature. Both validateSign overloads get their digest from makeSign. The Map
 * overload returns a signed copy of outgoing params. The JSON overload recomputes the digest over
 * a response, using the app's pay key under HttpManager.APP_SECRET_NAME, and compares it with the
 * response's own sign field.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.c.util.Md5Util;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 通用工具：时间、应用配置、设备信息和签名
 */
public class Utility {
    private static final String TAG = "Utility";
    public static final String SIGN_KEY = "sign";

    /**
     * Unix seconds.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Reads a value of the app's manifest meta-data; null when absent.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData.get is used rather than getString, so numeric or boolean meta-data values
            // are returned as their text too.
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * MD5 of the package's first signing certificate; null when it cannot be read.
     */
    public static String getSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first certificate is hashed, so a package with several signers is
                // identified by that one alone.
                return Md5Util.md5Hex(info.signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Country of the device's current locale, e.g. "CN".
     */
    public static String getCountryCode(Context context) {
        // Only the first locale of the user's preference list is used.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale == null ? null : locale.getCountry().toUpperCase(Locale.US);
    }

    @SuppressWarnings("deprecation")
    public static String getSN() {
        try {
            // getSerial throws SecurityException when the app lacks the permission it needs; the
            // deprecated Build.SERIAL field is then returned instead.
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    /**
     * Signs params: the non-empty values other than sign, sorted by key, as "k=v&" with URL-encoded
     * values, then keyName=keyValue; the upper-case MD5 of that. Returns a copy of params with sign
     * set; keyValue itself is not added. Requests and responses are signed by this one rule.
     */
    public static Map<String, Object> validateSign(Map<String, Object> params, String keyName, String keyValue)
            throws UnsupportedEncodingException {
        // The copy is a LinkedHashMap, so params itself stays untouched and its keys keep their
        // order. sign is added last, or replaced in its existing place if params already had one.
        Map<String, Object> signed = new LinkedHashMap<String, Object>(params);
        signed.put(SIGN_KEY, makeSign(params, keyName, keyValue));
        return signed;
    }

    /**
     * Checks a response's sign against the app's pay key.
     */
    public static boolean validateSign(JSONObject json) {
        // Every JSON field, sign included, goes into the map; makeSign skips sign and empty values
        // itself.
        Map<String, Object> params = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, json.opt(key));
        }
        try {
            String sign = makeSign(params, HttpManager.APP_SECRET_NAME, AppParamsVerifier.AppConfig.payKey);
            return sign.equals(json.optString(SIGN_KEY));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String makeSign(Map<String, Object> params, String keyName, String keyValue)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order. Example: {b="x y", a=1, c="", sign=Z}
        // with keyName "key" and keyValue "K" gives "a=1&b=x+y&key=K". Here c is dropped as empty
        // and sign is skipped.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            Object value = entry.getValue();
            // JSONObject.NULL is filtered out along with Java null, so a JSON null field is left
            // out just like a missing one.
            if (SIGN_KEY.equals(entry.getKey()) || value == null || value == JSONObject.NULL
                    || TextUtils.isEmpty(String.valueOf(value))) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"))
                    .append("&");
        }
        // The key pair comes last, after the final "&", and is neither sorted with the others nor
        // URL-encoded.
        sb.append(keyName).append("=").append(keyValue);
        // The hex digest is upper-cased with Locale.US, so the result does not depend on the
        // device locale.
        return Md5Util.md5Hex(sb.toString().getBytes("UTF-8")).toUpperCase(Locale.US);
    }
}
