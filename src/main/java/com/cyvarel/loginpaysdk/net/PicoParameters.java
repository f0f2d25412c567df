/*
 * Ordered parameter map for a request, tied to an app key. Values are held as plain Objects.
 * encodeUrl turns the non-binary ones into a query string in insertion order, and hasBinaryData
 * tells whether any Bitmap or ByteArrayOutputStream value is present.
 */
package com.cyvarel.loginpaysdk.net;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数，按加入的顺序保存
 */
public class PicoParameters {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private String mAppKey;
    /**
     * LinkedHashMap keeps insertion order; putting an existing key again replaces its value but
     * keeps its first position.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

    public PicoParameters(String appKey) {
        this.mAppKey = appKey;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    public void put(String key, Object value) {
        this.mParams.put(key, value);
    }

    public Object get(String key) {
        return this.mParams.get(key);
    }

    public void remove(String key) {
        this.mParams.remove(key);
    }

    public Set<String> keySet() {
        return this.mParams.keySet();
    }

    /**
     * Returns the live map, so changes made through it change these parameters.
     */
    public Map<String, Object> getParams() {
        return this.mParams;
    }

    public void setParams(Map<String, Object> params) {
        // Copies into a new LinkedHashMap in the given map's iteration order, so later changes to
        // params do not reach this object.
        this.mParams = new LinkedHashMap<String, Object>(params);
    }

    /**
     * URL-encoded "k=v&k=v" of the plain values; null and binary values are left out.
     */
    public String encodeUrl() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                Object value = entry.getValue();
                if (value == null || isBinary(value)) {
                    continue;
                }
                // The separator goes before every written entry except the first, so skipped
                // entries leave no stray "&". For example, {a="1", b=null, c="x y"} gives
                // "a=1&c=x+y".
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_CHARSET)).append("=")
                        .append(URLEncoder.encode(String.valueOf(value), DEFAULT_CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, but if this branch ever ran, whatever was built
            // so far would still be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public boolean hasBinaryData() {
        for (Object value : mParams.values()) {
            if (isBinary(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBinary(Object value) {
        // Only these two types count as binary; anything else is written with String.valueOf.
        return value instanceof Bitmap || value instanceof ByteArrayOutputStream;
    }
}
