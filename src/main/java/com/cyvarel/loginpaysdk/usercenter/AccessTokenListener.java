/*
 * Turns the three token states reported by PicoAccessTokenKeeper into results on one
 * RequestListener: no login becomes an exception, a valid token starts a user-info request, and an
 * expired token starts a refresh call carrying a prepared user-info request.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.auth.UserInfoCallback;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.request.UserInfoRequest;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * PicoAccessTokenKeeper的回调，根据本地AccessToken的状态请求用户信息
 */
class AccessTokenListener implements PicoAccessTokenKeeper.TokenStateListener {

    RequestListener listener;

    private Context context;

    RequestServerManager serverManager = new RequestServerManager();

    /**
     * Wraps the callback in a UserInfoRequestListener that parses the JSON reply; the other
     * constructor uses the given listener as it is.
     */
    public AccessTokenListener(Context context, UserInfoCallback callback) {
        this.context = context;
        listener = new UserInfoRequestListener(this, callback);
    }

    public AccessTokenListener(Context context, RequestListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onNotLogin() {
        PicoException e = new PicoException("Not Login ,please try LoginBackup");
        listener.onException(e);
    }

    @Override
    public void onTokenValid(AccessInfo accessInfo) {
        serverManager.getUserInfo(context, accessInfo, listener);
    }

    @Override
    public void onTokenExpired(AccessInfo accessInfo) {
        UserInfoRequest request = new UserInfoRequest(context, accessInfo, listener);
        // The refresh call gets the refresh token and a UserInfoRequest bound to the same
        // listener; its last argument is passed as null.
        serverManager.refreshToken(context, accessInfo.getRefreshToken(), request, null);
    }
}
