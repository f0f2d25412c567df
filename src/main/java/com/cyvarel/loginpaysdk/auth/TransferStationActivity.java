/*
 * Passes a login through itself. Started with an intent in KEY_LOGIN_INTENT, it launches that
 * intent for a result; without one, it takes its own intent as the answer. Each outcome is handed
 * on by a dispatcher posted to the main looper, so it runs after onCreate or onActivityResult has
 * returned.
 */
package com.cyvarel.loginpaysdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 中转页：打开用户中心的登录界面，把结果交给 AuthorizeSsoNew.currentAuthorize
 */
public class TransferStationActivity extends Activity {
    public static final String KEY_LOGIN_INTENT = "key_login_intent";
    static final String KEY_RESULT_CODE = "result_code";
    private static final int REQUEST_CODE = 32973;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent login = getIntent().getParcelableExtra(KEY_LOGIN_INTENT);
        if (login != null) {
            // A saved state means the activity was recreated while the login was already open, so
            // the login is not launched a second time.
            if (savedInstanceState == null) {
                startActivityForResult(login, REQUEST_CODE);
            }
        } else {
            // Started by the user center itself with its answer in the intent.
            handler.post(new SsoResultDispatcher(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result goes to SsoCancelDispatcher together with the returned data. Any other code
        // is stored in this activity's intent before SsoResultDispatcher is posted.
        if (resultCode == RESULT_OK) {
            handler.post(new SsoCancelDispatcher(this, data));
        } else {
            getIntent().putExtra(KEY_RESULT_CODE, resultCode);
            handler.post(new SsoResultDispatcher(this));
        }
    }

    boolean shouldFinish() {
        return !isFinishing();
    }

    void finishTransfer() {
        finish();
    }
}
