/*
 * Adapts LoginCallback events into the simpler Callback form of a success flag and a message.
 * AuthorCore keeps one instance per init and swaps its Callback with setCallback before each login
 * or authorize, so a result goes to whichever Callback was set last. A null Callback silences
 * reporting but not token storage.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.auth.Callback;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

class AuthCallbackHandler implements LoginCallback {
    public static final String LOG_TAG = "AuthCallback";

    private static final String CANCEL_MESSAGE = "User cancel";
    private static final String SUCCESS_MESSAGE = "SUCCESS";
    private static final String ERROR_MESSAGE = "System Error";

    boolean successResult = true;
    boolean failResult = false;

    private Context context;
    private Callback callback;

    public AuthCallbackHandler(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        // log message when user cancel login operation
        LogUtil.w(LOG_TAG, CANCEL_MESSAGE);

        if (callback != null) {
            callback.loginCallback(failResult, CANCEL_MESSAGE);
        }
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 AccessToken
        AccessInfo accessToken = AccessInfo.parseAccessToken(values);

        // The token is written before the callback fires, so a callback that reads the stored
        // token sees the new one. It is saved even when no callback is set.
        if (accessToken.isSessionValid()) {
            // 保存 AccessToken 信息
            PicoAccessTokenKeeper.writeAccessToken(context, accessToken);
            if (callback == null) {
                return;
            }
            callback.loginCallback(successResult, SUCCESS_MESSAGE);
        } else {
            // The code value is only logged; on this path the caller always gets the generic
            // System Error message.
            String code = values.getString("code");

            if (!TextUtils.isEmpty(code)) {
                LogUtil.w(LOG_TAG, code);
            }
            if (callback == null) {
                return;
            }
            callback.loginCallback(failResult, ERROR_MESSAGE);
        }
    }

    @Override
    public void onPicoException(PicoException e) {
        // log message when exception
        LogUtil.w(LOG_TAG, e.getMessage());
        if (callback != null) {
            // The exception message, which may be null, is passed through as the failure message.
            callback.loginCallback(failResult, e.getMessage());
        }
    }
}
