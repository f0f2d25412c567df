/*
 * Reads one configuration value from a content provider by group and key. readConfig queries the
 * config URI for the value column of the row matching both, and returns the value of the first
 * match. The cursor is closed in every case. A query error is logged and gives null, just like a
 * missing row or a missing provider.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * 读取设备配置 Provider 中的配置项
 */
public class ProviderConfigReader {
    private static final String TAG = "ProviderConfigReader";
    public static final String CONFIG_URI = "content://com.cyvarel.configprovider/config";
    public static final String COLUMN_GROUP = "config_group";
    public static final String COLUMN_KEY = "config_key";
    public static final String COLUMN_VALUE = "config_value";

    /**
     * Returns the value of group/key, or null when the provider or the row is missing.
     */
    public static String readConfig(String group, String key, ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // Group and key are passed as selection arguments for the two placeholders rather than
            // spliced into the clause text.
            cursor = resolver.query(Uri.parse(CONFIG_URI), new String[]{COLUMN_VALUE},
                    COLUMN_GROUP + "=? AND " + COLUMN_KEY + "=?", new String[]{group, key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE));
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "readConfig# " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
