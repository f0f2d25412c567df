/*
 * Success carries the UserInfo; failure carries a message.
 */
package com.cyvarel.loginpaysdk.auth;

/**
 * 获取用户信息回调
 */
public interface UserInfoCallback {

    void onUserInfoSuccess(UserInfo userInfo);

    void onUserInfoFailure(String msg);
}
