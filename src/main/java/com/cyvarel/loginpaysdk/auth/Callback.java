/*
 * Implementations get a success flag and a message in a single call.
 */
package com.cyvarel.loginpaysdk.auth;

/**
 * 登录、注销结果回调
 */
public interface Callback {

    void loginCallback(boolean isSuccess, String msg);
}
