/*
 * Runnable that hands the given Intent, as a login result, to the pending attempt held in
 * AuthorizeSsoNew.currentAuthorize, then closes the transfer activity when it reports that it
 * should finish.
 */
package com.cyvarel.loginpaysdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.cyvarel.loginpaysdk.auth.type.AbsAuthorize;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeSsoNew;
import com.cyvarel.loginpaysdk.usercenter.AuthorCore;

/**
 * 以RESULT_OK(-1)转发给定Intent的授权结果
 */
class SsoCancelDispatcher implements Runnable {
    final TransferStationActivity activity;
    final Intent intent;

    SsoCancelDispatcher(TransferStationActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        AbsAuthorize absAuthorize = AuthorizeSsoNew.currentAuthorize;
        // With no pending attempt the result is dropped, but the activity may still be finished.
        if (absAuthorize != null) {
            absAuthorize.onAuthorizeResult(AuthorCore.LOGIN_REQUEST_CODE, Activity.RESULT_OK, intent);
        }
        if (activity.shouldFinish()) {
            activity.finishTransfer();
        }
    }
}
