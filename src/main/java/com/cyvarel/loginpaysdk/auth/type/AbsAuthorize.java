/*
 * Starts a login and turns the answer into a LoginCallback result. authorize stores the request
 * code and callback. With a valid user center, it shows loading and calls the subclass's startSso;
 * otherwise it hands the login to PicoAuthHandler using the static app config. The user center's
 * answer has to come back through onActivityResult or onAuthorizeResult. There, a non-empty
 * session is exchanged for a token through RequestServerManager, and anything else is reported as
 * a cancel.
 */
package com.cyvarel.loginpaysdk.auth.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.auth.sso.PicoAuthHandler;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier;
import com.cyvarel.loginpaysdk.usercenter.UserCenterVerifier;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * 授权入口：设备上有用户中心时走用户中心登录，否则打开网页登录
 */
public abstract class AbsAuthorize {
    public static final String TAG = "Authorize";
    /**
     * Extra of the user center's answer: the session (user token) of the signed-in user.
     */
    public static final String KEY_SESSION_TOKEN = "session_token";

    protected Context context;
    protected UserCenterVerifier.UserCenterInfo userCenterInfo;
    protected LoadingViewListener loadViewListener;
    protected LoginCallback loginCallback;
    protected int requestCode;

    /**
     * 加载视图回调，用户中心处理登录期间显示
     */
    public interface LoadingViewListener {
        void showLoading();

        void hideLoading();
    }

    public AbsAuthorize(Context context, UserCenterVerifier.UserCenterInfo userCenterInfo,
                        LoadingViewListener loadViewListener) {
        this.context = context;
        this.userCenterInfo = userCenterInfo;
        this.loadViewListener = loadViewListener;
    }

    public void setLoadViewListener(LoadingViewListener loadViewListener) {
        this.loadViewListener = loadViewListener;
    }

    public void authorize(int requestCode, LoginCallback callback) {
        // Both values are stored before either branch, so that onAuthorizeResult can match a later
        // answer to this request.
        this.requestCode = requestCode;
        this.loginCallback = callback;
        if (userCenterInfo != null && userCenterInfo.isValid()) {
            LogUtil.i(TAG, "authorize by " + userCenterInfo);
            if (loadViewListener != null) {
                loadViewListener.showLoading();
            }
            startSso();
        } else {
            // The web path reads the static AppConfig fields, so those must be filled in before
            // authorize is called.
            AuthInfo authInfo = new AuthInfo(AppParamsVerifier.AppConfig.appId,
                    AppParamsVerifier.AppConfig.websiteUrl, AppParamsVerifier.AppConfig.scope);
            new PicoAuthHandler(context, authInfo).login(callback);
        }
    }

    /**
     * Asks the user center for the session; its answer reaches onAuthorizeResult.
     */
    protected abstract void startSso();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onAuthorizeResult(requestCode, resultCode, data);
    }

    /**
     * A session from the user center is exchanged for an access token; no session is a cancel.
     */
    public void onAuthorizeResult(int requestCode, int resultCode, Intent data) {
        // Answers before authorize, or with another request code, are ignored and loading stays
        // shown. For example, after authorize(7, cb), a result with code 5 is dropped.
        if (requestCode != this.requestCode || loginCallback == null) {
            return;
        }
        if (loadViewListener != null) {
            loadViewListener.hideLoading();
        }
        // A null data intent gives a null session, which ends as onCancel.
        String session = data == null ? null : data.getStringExtra(KEY_SESSION_TOKEN);
        // Both conditions are needed: RESULT_OK with an empty session, or a session with any other
        // result code, is reported as a cancel.
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(session)) {
            new RequestServerManager().author(context, session, loginCallback);
        } else {
            loginCallback.onCancel();
        }
    }
}
