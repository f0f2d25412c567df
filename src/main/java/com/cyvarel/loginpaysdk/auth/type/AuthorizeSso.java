/*
 * Asks the user center app's bound login service for the current session token and reports it
 * through onAuthorizeResult. startSso binds to the user center package. When the connection comes
 * up, the token is read once over the binder and the service is unbound. The result then goes out
 * as RESULT_OK with the token under KEY_SESSION_TOKEN, or as RESULT_CANCELED when binding, the
 * remote call or the token fails.
 */
package com.cyvarel.loginpaysdk.auth.type;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.aidl.LoginAIDL;
import com.cyvarel.loginpaysdk.usercenter.UserCenterVerifier;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * 通过用户中心的登录服务（LoginAIDL）获取当前用户的 session
 */
public class AuthorizeSso extends AbsAuthorize {
    /**
     * Kept typed as Activity because both bindService in startSso and unbindService in the
     * connection go through it.
     */
    private Activity activity;

    public AuthorizeSso(Activity activity, UserCenterVerifier.UserCenterInfo userCenterInfo,
                        LoadingViewListener loadViewListener) {
        super(activity, userCenterInfo, loadViewListener);
        this.activity = activity;
    }

    @Override
    protected void startSso() {
        Intent intent = new Intent(UserCenterVerifier.SDK_IDENTITY_ACTION);
        // Limiting the intent to the user center's package makes it explicit, which Android
        // requires for bindService on newer versions.
        intent.setPackage(userCenterInfo.getPackageName());
        // bindService returns false when no matching service can be bound. The connection is then
        // never called, so the cancel is reported here with null data.
        if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            LogUtil.w(TAG, "bind user center failed");
            onAuthorizeResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Starts as cancelled with an empty Intent, so an empty token and a RemoteException
            // both end as RESULT_CANCELED with no extras.
            int resultCode = Activity.RESULT_CANCELED;
            Intent data = new Intent();
            try {
                String session = LoginAIDL.Stub.asInterface(service).getSessionToken();
                if (!TextUtils.isEmpty(session)) {
                    data.putExtra(KEY_SESSION_TOKEN, session);
                    resultCode = Activity.RESULT_OK;
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getSessionToken# " + e);
            }
            // Unbinds before reporting, so the binding is released whichever result is delivered.
            activity.unbindService(this);
            onAuthorizeResult(requestCode, resultCode, data);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
