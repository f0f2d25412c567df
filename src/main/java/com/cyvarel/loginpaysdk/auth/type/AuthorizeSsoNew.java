package com.cyvarel.loginpaysdk.auth.type;

import android.content.Context;
import android.content.Intent;

import com.cyvarel.loginpaysdk.auth.TransferStationActivity;
import com.cyvarel.loginpaysdk.usercenter.UserCenterVerifier;

/**
 * 通过用户中心的登录界面授权；没有 Activity 时由 TransferStationActivity 接收结果
 */
public class AuthorizeSsoNew extends AbsAuthorize {
    /**
     * Action of the user center's login screen.
     */
    public static final String ACTION_SDK_LOGIN = "com.cyvarel.action.sdklogin";

    /**
     * The authorizer waiting for the user center; TransferStationActivity hands the answer to it.
     */
    public static AbsAuthorize currentAuthorize;

    public AuthorizeSsoNew(Context context, UserCenterVerifier.UserCenterInfo userCenterInfo,
                           LoadingViewListener loadViewListener) {
        super(context, userCenterInfo, loadViewListener);
    }

    @Override
    protected void startSso() {
        currentAuthorize = this;
        Intent login = new Intent(ACTION_SDK_LOGIN);
        login.setPackage(userCenterInfo.getPackageName());
        Intent intent = new Intent(context, TransferStationActivity.class);
        intent.putExtra(TransferStationActivity.KEY_LOGIN_INTENT, login);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
