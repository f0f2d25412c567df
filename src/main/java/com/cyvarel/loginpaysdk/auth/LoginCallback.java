package com.cyvarel.loginpaysdk.auth;

import android.os.Bundle;

import com.cyvarel.loginpaysdk.exception.PicoException;

/**
 * 授权结果回调
 */
public interface LoginCallback {

    void onCancel();

    /**
     * @param values access_token, expires_in, refresh_token and open_id, or a failure code
     */
    void onComplete(Bundle values);

    void onPicoException(PicoException e);
}
