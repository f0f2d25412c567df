/*
 * Process-wide singleton that maps string keys to LoginCallback objects. A caller takes a key from
 * generateKey and registers its callback under it, then passes the key on, for example inside a
 * request Bundle. PicoSDKBrowser.finishWithResult later looks the callback up with get. Every
 * method is synchronized, so threads can share the map.
 */
package com.cyvarel.loginpaysdk.component;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.LoginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps login callbacks by key, so a request rebuilt from a Bundle finds its callback again.
 */
public class CallbackRegistry {
    private static CallbackRegistry instance;

    private final Map<String, LoginCallback> callbacks = new HashMap<String, LoginCallback>();
    private int keyCount;

    private CallbackRegistry() {
    }

    public static synchronized CallbackRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * The counter keeps keys distinct even within one millisecond: the third call at millis 5000
     * gives "5000_3".
     */
    public synchronized String generateKey() {
        keyCount++;
        return System.currentTimeMillis() + "_" + keyCount;
    }

    public synchronized void register(String key, LoginCallback callback) {
        callbacks.put(key, callback);
    }

    public synchronized LoginCallback get(String key) {
        return callbacks.get(key);
    }
}
