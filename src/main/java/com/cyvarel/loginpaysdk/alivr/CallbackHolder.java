/*
 * Keeps one static weak reference to a VrPayCallback, replaced by each setCallback call and read
 * by dispatchResponse. Responses reach only the newest receiver, and only while something else
 * keeps it reachable; otherwise they are dropped silently.
 */
package com.cyvarel.loginpaysdk.alivr;

import android.os.Bundle;

import com.alipay.vr.pay.sdk.VrPayCallback;

import java.lang.ref.WeakReference;

// Forwards payment SDK responses to the most recently created payer
public class CallbackHolder {
    private static WeakReference<VrPayCallback> callbackRef;

    static void setCallback(VrPayCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public static void dispatchResponse(String method, Bundle extras) {
        if (callbackRef != null && callbackRef.get() != null) {
            ((VrPayCallback) callbackRef.get()).onResponse(method, extras);
        }
    }
}
