package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;

import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * 初始化 SDK 所需的参数，查找设备上的用户中心
 */
public class AuthorBase {
    /**
     * Null when no user-center app is installed; login then goes through the web page.
     */
    protected UserCenterVerifier.UserCenterInfo mUserCenterInfo;

    /**
     * Loads app params and hosts, starts the IP watch and looks for the user-center app.
     */
    protected void initParams(Context context) {
        AppParamsVerifier.init(context);
        InterfaceParamsVerifier.verify(context);
        NetworkManager.registerNetworkCallbacks(context);
        mUserCenterInfo = new UserCenterVerifier().getUserCenterInfo(context);
        LogUtil.i(AuthorCore.TAG, "initParams# " + mUserCenterInfo);
    }
}
