/*
 * Receives a request chain's result string or its PicoException.
 */
package com.cyvarel.loginpaysdk.net;

import com.cyvarel.loginpaysdk.exception.PicoException;

/**
 * 请求结果回调
 */
public interface RequestListener {

    void onComplete(String response);

    void onException(PicoException e);
}
