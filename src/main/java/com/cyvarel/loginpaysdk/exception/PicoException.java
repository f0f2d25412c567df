/*
 * Unchecked, so request steps throw it without declaring it; RequestServerManager.execute catches
 * it.
 */
package com.cyvarel.loginpaysdk.exception;

/**
 * SDK 异常，请求链中任意一步失败时抛出
 */
public class PicoException extends RuntimeException {

    public PicoException(String message) {
        super(message);
    }

    public PicoException(Throwable cause) {
        super(cause);
    }
}
