/*
 * Builds a signed authorization request for the web login page and opens it in PicoSDKBrowser. The
 * constructor stores the context and AuthInfo, and both login and loginWithMode end in startLogin.
 * startLogin reads the app id, redirect URL and scope from AuthInfo, signs the parameters through
 * Utility.validateSign, and prefixes them with NetConfig.loginHost, so a host configured by
 * InterfaceParamsVerifier.verify only applies once verify has run. The callback is handed on only
 * through the AuthRequest; startLogin itself never calls it.
 */
package com.cyvarel.loginpaysdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;
import com.cyvarel.loginpaysdk.net.AuthRequest;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.utils.AlertDialogHelper;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.NetWorkHelper;
import com.cyvarel.loginpaysdk.utils.Utility;

import java.io.UnsupportedEncodingException;

public class PicoAuthHandler {
    private static final String LOG_TAG = "PicoAuthHandler";

    private Context context;
    private AuthInfo authInfo;

    public PicoAuthHandler(Context context, AuthInfo authInfo) {
        this.context = context;
        this.authInfo = authInfo;
    }

    /**
     * When callback is null this returns with no request, no dialog and no callback.
     */
    private void startLogin(LoginCallback callback, int type) {
        if (callback == null) {
            return;
        }

        PicoParameters parameters = new PicoParameters(authInfo.getAppId());

        parameters.put("redirect_uri", authInfo.getRedirectUrl());
        // Milliseconds since the epoch, taken once for each login attempt.
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("app_id", authInfo.getAppId());
        parameters.put("scope", authInfo.getScope());
        parameters.put("response_type", "code");
        parameters.put("version", "2.0");
        parameters.put("state", "6");
        try {
            // Replaces the parameter map with the signed result. If encoding throws, the stack
            // trace is printed and the URL below is still built from the parameters as they stand.
            parameters.setParams(Utility.validateSign(parameters.getParams(),
                    "md5_key", "YOUR_MD5_KEY"));
            LogUtil.d(LOG_TAG, "WebView signature data params： " + parameters.encodeUrl());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url =  NetConfig.loginHost + "/login?" + parameters.encodeUrl();
        // Without the INTERNET permission only an alert is shown, and the callback is never
        // invoked on that branch.
        if (!NetWorkHelper.hasInternetPermission(context)) {
            AlertDialogHelper.show(context, "Error", "Application requires permission to access the Internet");
        } else {
            // The AuthRequest gathers the URL, title, AuthInfo and callback. It reaches
            // PicoSDKBrowser only as the intent extras built by toBundle.
            AuthRequest request = new AuthRequest(context);
            request.setAuthInfo(authInfo);
            request.setLoginCallback(callback);
            request.setUrl(url);
            request.setTitle("Acme登录");

            // 跳转至 PicoSDKBrowser
            Bundle extras = request.toBundle();
            Intent intent = new Intent(context, PicoSDKBrowser.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    public AuthInfo getAuthInfo() {
        return this.authInfo;
    }

    /**
     * 用户登录调用的接口，默认未授权的用户将跳转至 PicoSDKBrowser 进行授权操作
     *
     * @param callback 授权回调接口的实例
     */
    public void login(LoginCallback callback) {
        loginWithMode(callback, 1);
    }

    public void loginWithMode(LoginCallback callback, int type) {
        startLogin(callback, type);
    }
}
