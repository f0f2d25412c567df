/*
 * Holds the app id, redirect URL and scope used to authorize, and moves them into and out of a
 * Bundle under three fixed keys. getAuthBundle and parseBundleData use the same keys, so a round
 * trip gives back equal values, and a key missing from the bundle reads back as null.
 */
package com.cyvarel.loginpaysdk.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * 授权所需的应用信息
 */
public class AuthInfo {
    /**
     * The same keys are used for both writing and reading the Bundle, so renaming one breaks
     * reading any Bundle built with the old name.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_REDIRECT_URL = "redirectUri";
    private static final String KEY_SCOPE = "scope";

    private String appId;
    private String redirectUrl;
    private String scope;

    public AuthInfo(String appId, String redirectUrl, String scope) {
        this.appId = appId;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppId() {
        return appId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public Bundle getAuthBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APP_ID, appId);
        bundle.putString(KEY_REDIRECT_URL, redirectUrl);
        bundle.putString(KEY_SCOPE, scope);
        return bundle;
    }

    public static AuthInfo parseBundleData(Context context, Bundle bundle) {
        return new AuthInfo(bundle.getString(KEY_APP_ID),
                bundle.getString(KEY_REDIRECT_URL), bundle.getString(KEY_SCOPE));
    }
}
