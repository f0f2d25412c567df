/*
 * Runnable that reads the result code carried in TransferStationActivity's own Intent, delivers it
 * to AuthorizeSsoNew.currentAuthorize, and then finishes the activity if it reports that it
 * should.
 */
package com.cyvarel.loginpaysdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.cyvarel.loginpaysdk.auth.type.AbsAuthorize;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeSsoNew;
import com.cyvarel.loginpaysdk.usercenter.AuthorCore;

/**
 * 授权返回result
 */
class SsoResultDispatcher implements Runnable {
    final TransferStationActivity activity;

    SsoResultDispatcher(TransferStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AbsAuthorize absAuthorize = AuthorizeSsoNew.currentAuthorize;
        if (absAuthorize != null) {
            Intent intent = activity.getIntent();
            // A missing extra defaults to 0, which equals RESULT_CANCELED, so it is delivered as a
            // cancel with a null Intent; any other code passes the activity's Intent along.
            int resultCode = intent.getIntExtra(TransferStationActivity.KEY_RESULT_CODE, 0);
            absAuthorize.onAuthorizeResult(AuthorCore.LOGIN_REQUEST_CODE, resultCode,
                    resultCode == Activity.RESULT_CANCELED ? null : intent);
        }
        // This runs whether or not a pending attempt existed.
        if (activity.shouldFinish()) {
            activity.finishTransfer();
        }
    }
}
