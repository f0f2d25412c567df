package com.cyvarel.loginpaysdk.auth;

import android.content.Intent;

import com.cyvarel.loginpaysdk.auth.type.AbsAuthorize;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeSsoNew;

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
            int resultCode = intent.getIntExtra("result_code", 0);
            absAuthorize.onAuthorizeResult(32973, resultCode, resultCode == 0 ? null : intent);
        }
        if (activity.shouldFinish()) {
            activity.finishTransfer();
        }
    }
}
