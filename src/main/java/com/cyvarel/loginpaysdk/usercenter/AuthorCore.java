/*
 * Drives login, logout, user-info lookup and server authorization for the host app. Either
 * initWithActivity or initWithContext has to be called first, because each sets the authorizer,
 * the shared AuthCallbackHandler and the application context, and every other public method except
 * logout relies on these fields. Login results flow from the authorizer or RequestServerManager
 * into the AuthCallbackHandler, which saves a valid token and reports to the caller's Callback.
 * User-info calls start from the stored token through PicoAccessTokenKeeper.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvarel.loginpaysdk.auth.Callback;
import com.cyvarel.loginpaysdk.auth.UserInfoCallback;
import com.cyvarel.loginpaysdk.auth.type.AbsAuthorize;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeSso;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeSsoNew;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * SDK 核心类 <br/>
 */
public class AuthorCore extends AuthorBase {
    public static final String TAG = "AuthorCore";
    public static final int LOGIN_REQUEST_CODE = 32973;

    private Context appContext;
    private static final String MISSING_PARAMS_MESSAGE = "LoginBackup exception ，missing parameters <appId> <appKey> <scope>";
    private AbsAuthorize authorizer;
    private AuthCallbackHandler authCallback;

    /**
     * 回调登录结果类
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result, whatever its request code, to the authorizer chosen at init. It
        // therefore fails with a NullPointerException if no init method has run.
        LogUtil.d(AuthorCore.TAG, "requestCode: " + requestCode
                + ", resultCode: " + resultCode
                + ", data: " + data);
        authorizer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 利用 Activity 初始化核心类
     *
     * @param activity activity
     */
    public void initWithActivity(Activity activity) {
        initParams(activity);
        // The activity variant uses AuthorizeSso, while initWithContext uses AuthorizeSsoNew. In
        // both cases only the application context is kept in appContext.
        authorizer = new AuthorizeSso(activity, mUserCenterInfo, null);
        authCallback = new AuthCallbackHandler(activity.getApplicationContext());
        this.appContext = activity.getApplicationContext();
    }

    /**
     * 利用上下文初始化核心类
     *
     * @param context 上下文对象
     */
    public void initWithContext(Context context) {
        initParams(context);
        authorizer = new AuthorizeSsoNew(context, mUserCenterInfo, null);
        authCallback = new AuthCallbackHandler(context.getApplicationContext());
        this.appContext = context.getApplicationContext();
    }

    /**
     * 注销登录信息
     *
     * @param context 上下文
     * @param callback 登录回调接口实例
     */
    public void logout(Context context, Callback callback) {
        // Clears the stored token with the given context and then reports success unconditionally,
        // whatever clear did.
        PicoAccessTokenKeeper.clear(context);
        if (callback != null) {
            callback.loginCallback(true, "Logout success");
        }
        LogUtil.i(TAG, "logout success");
    }

    /**
     * 调用客户端授权登录时所需调用的接口
     */
    public void login(Callback callback) {
        // A null callback ends the call with only a log line, since there is nowhere to report a
        // result.
        if (callback == null) {
            Log.w(TAG, "login: callback is null");
            return;
        }

        // If AppParamsVerifier.init has not loaded appId, appKey and scope, the caller gets false
        // with MISSING_PARAMS_MESSAGE instead of an authorize attempt.
        if (AppParamsVerifier.hasRequiredParams()) {
            // Setting the callback on the shared handler replaces any earlier one, so an
            // unfinished earlier login reports to this callback.
            authCallback.setCallback(callback);
            authorizer.authorize(LOGIN_REQUEST_CODE, authCallback);
        } else {
            callback.loginCallback(false, MISSING_PARAMS_MESSAGE);
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(UserInfoCallback callback) {
        if (callback == null) {
            Log.w(TAG, "getUserInfo: callback is null");
            return;
        }

        // 实例化一个Token监听
        AccessTokenListener listener = new AccessTokenListener(appContext, callback);
        // 获取本地的 AccessToken 信息
        PicoAccessTokenKeeper.checkAndAction(appContext, listener);
    }

    /**
     * 设置加载视图监听
     *
     * @param loadViewListener loadViewListener
     */
    public void setLoadingViewListener(AbsAuthorize.LoadingViewListener loadViewListener) {
        authorizer.setLoadViewListener(loadViewListener);
    }

    /**
     * Same flow as getUserInfo, except that the RequestListener is wrapped in the
     * AccessTokenListener instead of a UserInfoCallback.
     */
    public void getUserInfoWithListener(RequestListener listener) {
        if (listener == null) {
            Log.w(TAG, "getUserInfo: listener is null");
            return;
        }
        // 实例化一个Token监听
        AccessTokenListener tokenListener = new AccessTokenListener(appContext, listener);
        // 获取本地的 AccessToken 信息
        PicoAccessTokenKeeper.checkAndAction(appContext, tokenListener);
    }

    /**
     * authorize处理
     */
    public void authorize(String sign, Callback callback){
        // There is no null check on callback here; AuthCallbackHandler then skips reporting but
        // still stores a valid token. Like login, this replaces the callback held by the shared
        // handler.
        RequestServerManager manager = new RequestServerManager();
        // 设置登录回调接口
        authCallback.setCallback(callback);
        manager.author(appContext, sign, authCallback);
    }
}
