/*
 * Holds an access result (access token, expiry, refresh token and open id) and builds it from a
 * Bundle, from a server reply wrapped in ret_code and data, or from a flat JSON object for Unity.
 * Each parser creates an empty instance and fills it through the setters, so an absent field stays
 * an empty string or zero. isSessionValid checks only that an access token is present; the stored
 * expiry plays no part there.
 */
package com.cyvarel.loginpaysdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权返回的token等信息
 */
public class AccessInfo {
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    private String mAccessToken = "";
    /**
     * Only setAccessTime changes it; the parsers leave it at 0.
     */
    private long mAccessTime = 0;
    private long mExpiresTime = 0;
    private String mOpenId = "";
    private String mRefreshToken = "";

    public AccessInfo() {
    }

    @Deprecated
    public AccessInfo(String json) {
        // Only a string containing "{" is parsed; anything else leaves every field at its default.
        // optString gives "" for missing keys, and setExpiresIn ignores "".
        if (json != null && json.indexOf("{") >= 0) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                setAccessToken(jsonObj.optString(KEY_ACCESS_TOKEN));
                setExpiresIn(jsonObj.optString(KEY_EXPIRES_IN));
                setRefreshToken(jsonObj.optString(KEY_REFRESH_TOKEN));
                setOpenId(jsonObj.optString(KEY_OPEN_ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public AccessInfo(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        // This stores an absolute time: now in milliseconds plus expiresIn seconds. For example,
        // "3600" gives now + 3,600,000. A null expiresIn leaves the expiry at now.
        mExpiresTime = System.currentTimeMillis();
        if (expiresIn != null) {
            mExpiresTime += Long.parseLong(expiresIn) * 1000;
        }
    }

    /**
     * Returns the default both for a null bundle and for a missing key, so the parsers never pass
     * null to the setters.
     */
    private static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        String value = bundle.getString(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Each key falls back to "", so a bundle that lacks keys still yields an instance; only a null
     * bundle yields null.
     */
    public static AccessInfo parseAccessToken(Bundle bundle) {
        if (bundle != null) {
            LogUtil.i("bundle", bundle.toString());
            AccessInfo accessInfo = new AccessInfo();
            accessInfo.setAccessToken(getString(bundle, KEY_ACCESS_TOKEN, ""));
            accessInfo.setExpiresIn(getString(bundle, KEY_EXPIRES_IN, ""));
            accessInfo.setRefreshToken(getString(bundle, KEY_REFRESH_TOKEN, ""));
            accessInfo.setOpenId(getString(bundle, KEY_OPEN_ID, ""));
            return accessInfo;
        }
        return null;
    }

    public static AccessInfo parseAccessToken(String json) {
        if (!TextUtils.isEmpty(json) && json.indexOf("{") >= 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A non-zero ret_code logs ret_msg and returns null. An absent or non-numeric
                // ret_code makes parseInt throw; that is caught and also returns null. Only code 0
                // reaches the data object.
                if (Integer.parseInt(jsonObject.optString("ret_code")) != 0) {
                    LogUtil.i("AccessInfo", jsonObject.optString("ret_msg"));
                } else {
                    JSONObject data = jsonObject.optJSONObject("data");
                    AccessInfo accessInfo = new AccessInfo();
                    accessInfo.setAccessToken(data.optString(KEY_ACCESS_TOKEN));
                    accessInfo.setExpiresIn(data.optString(KEY_EXPIRES_IN));
                    accessInfo.setRefreshToken(data.optString(KEY_REFRESH_TOKEN));
                    accessInfo.setOpenId(data.optString(KEY_OPEN_ID));
                    return accessInfo;
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static AccessInfo parseAccessTokenForUnity(String json) {
        // The four keys are read from the top level, with no ret_code envelope.
        if (!TextUtils.isEmpty(json) && json.indexOf("{") >= 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                AccessInfo accessInfo = new AccessInfo();
                accessInfo.setAccessToken(jsonObject.optString(KEY_ACCESS_TOKEN));
                // setExpiresIn uses Long.parseLong, and only JSONException is caught here, so a
                // non-numeric expires_in leaves this method as NumberFormatException.
                accessInfo.setExpiresIn(jsonObject.optString(KEY_EXPIRES_IN));
                accessInfo.setRefreshToken(jsonObject.optString(KEY_REFRESH_TOKEN));
                accessInfo.setOpenId(jsonObject.optString(KEY_OPEN_ID));
                return accessInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public long getAccessTime() {
        return this.mAccessTime;
    }

    public String getAccessToken() {
        return this.mAccessToken;
    }

    public long getExpiresTime() {
        return this.mExpiresTime;
    }

    public String getOpenId() {
        return this.mOpenId;
    }

    public String getRefreshToken() {
        return this.mRefreshToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(this.mAccessToken);
    }

    public void setAccessTime(long accessTime) {
        this.mAccessTime = accessTime;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public void setExpiresIn(String expiresIn) {
        // Empty or "0" leaves the previous expiry unchanged. Any other value is stored as given,
        // not converted from seconds or added to the current time.
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            setExpiresTime(Long.parseLong(expiresIn));
        }
    }

    public void setExpiresTime(long expiresTime) {
        this.mExpiresTime = expiresTime;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }
}
