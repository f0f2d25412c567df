/*
 * Gives the engine one AuthorCore to work with. init must run first with the engine's current
 * activity. login, logout and getUserInfo each pass a new callback that holds this object, and
 * results go back to the engine through that callback.
 */
package com.cyvarel.loginpaysdk;

import com.cyvarel.loginpaysdk.usercenter.AuthorCore;
import com.unity3d.player.UnityPlayer;

/**
 * 引擎调用的登录接口，结果通过 UnitySendMessage 返回
 */
public class UnityInterface {
    private AuthorCore authorCore = new AuthorCore();

    /**
     * 用引擎当前的 Activity 初始化 SDK
     */
    public void init() {
        authorCore.initWithActivity(UnityPlayer.currentActivity);
    }

    public void login() {
        authorCore.login(new UnityLoginCallback(this));
    }

    public void logout() {
        authorCore.logout(UnityPlayer.currentActivity, new UnityLoginCallback(this));
    }

    public void getUserInfo() {
        authorCore.getUserInfoWithListener(new UnityUserInfoCallback(this));
    }
}
