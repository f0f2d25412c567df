package com.alipay.vr.pay.sdk;

/**
 * Stands in for the VR payment app SDK's exception, thrown when a payment cannot be started.
 */
public class VrPayException extends Exception {

    public VrPayException(String message) {
        super(message);
    }
}
