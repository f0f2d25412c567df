/*
 * Stores the login token in a private SharedPreferences file and reports which of three states it
 * is in. writeAccessToken saves the token fields with a fresh access time, and readAccessToken
 * rebuilds an AccessInfo from them. checkAndAction reads the stored token back and calls exactly
 * one listener method: not logged in, expired, or still valid. clear, and checkIfNeedClear on the
 * server's unknown-token code, drop everything in the file.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvarel.loginpaysdk.auth.AccessInfo;

/**
 * 本地保存 AccessToken，并按有效期分发 Token 状态
 */
public class PicoAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_cyvarel_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_ACCESS_TIME = "access_time";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * Server code telling that the token is no longer known.
     */
    private static final String TOKEN_NOT_EXIST = "TOKEN_NOT_EXIST";

    /**
     * 本地 Token 状态回调
     */
    public interface TokenStateListener {
        void onNotLogin();

        void onTokenValid(AccessInfo accessInfo);

        void onTokenExpired(AccessInfo accessInfo);
    }

    /**
     * Saves the token and stamps the write time, from which the expiry is counted.
     */
    public static void writeAccessToken(Context context, AccessInfo accessInfo) {
        if (context == null || accessInfo == null) {
            return;
        }
        // The time stamp is set on the passed object as well, so the caller's AccessInfo matches
        // what is stored.
        accessInfo.setAccessTime(System.currentTimeMillis());
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(KEY_ACCESS_TOKEN, accessInfo.getAccessToken());
        editor.putLong(KEY_EXPIRES_IN, accessInfo.getExpiresTime());
        editor.putLong(KEY_ACCESS_TIME, accessInfo.getAccessTime());
        editor.putString(KEY_OPEN_ID, accessInfo.getOpenId());
        editor.putString(KEY_REFRESH_TOKEN, accessInfo.getRefreshToken());
        // commit writes synchronously, so a read straight after this call sees the new values.
        editor.commit();
    }

    /**
     * Returns an empty AccessInfo when nothing is stored.
     */
    public static AccessInfo readAccessToken(Context context) {
        AccessInfo accessInfo = new AccessInfo();
        if (context == null) {
            return accessInfo;
        }
        SharedPreferences pref = getPreferences(context);
        accessInfo.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        // With nothing stored, the expiry and access times both read as 0.
        accessInfo.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        accessInfo.setAccessTime(pref.getLong(KEY_ACCESS_TIME, 0));
        accessInfo.setOpenId(pref.getString(KEY_OPEN_ID, ""));
        accessInfo.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        return accessInfo;
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // Clears every key in this preferences file, not only the token keys.
        getPreferences(context).edit().clear().commit();
    }

    /**
     * Clears the stored token when the server says it does not know it.
     */
    public static void checkIfNeedClear(Context context, String code) {
        if (TOKEN_NOT_EXIST.equals(code)) {
            clear(context);
        }
    }

    /**
     * mExpiresTime holds expires_in in seconds, counted from the write time.
     */
    private static boolean isExpired(AccessInfo accessInfo) {
        // Example: a token written at 1,000,000 ms with expires_in 7200 counts as expired from
        // 1,000,000 + 7,200,000 = 8,200,000 ms onward. Reaching that instant exactly already
        // counts as expired.
        return System.currentTimeMillis() >= accessInfo.getAccessTime() + accessInfo.getExpiresTime() * 1000;
    }

    public static void checkAndAction(Context context, TokenStateListener listener) {
        AccessInfo accessInfo = readAccessToken(context);
        // Session validity is checked before expiry, so an AccessInfo that fails isSessionValid
        // gives onNotLogin whatever its times are.
        if (!accessInfo.isSessionValid()) {
            listener.onNotLogin();
        } else if (isExpired(accessInfo)) {
            listener.onTokenExpired(accessInfo);
        } else {
            listener.onTokenValid(accessInfo);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
