/*
 * Answers queries from a static map keyed "group/key", built from the two selection arguments,
 * with a one-column cursor of zero or one row; install fills in the server's hosts, and insert,
 * update and delete change nothing.
 */
package com.cyvarel.loginpaysdk.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.cyvarel.loginpaysdk.utils.ProviderConfigReader;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the device's config provider: rows of (group, key, value), here the login and
 * pay hosts of the account server stand-in, answered to ProviderConfigReader's query.
 */
public class ConfigProviderStandin extends ContentProvider {

    public static final String AUTHORITY = Uri.parse(ProviderConfigReader.CONFIG_URI).getAuthority();

    private static final Map<String, String> ROWS = new ConcurrentHashMap<String, String>();

    /** Serves the server's hosts under the groups/keys the SDK reads, and registers the provider. */
    public static void install(AccountServerStandin server) {
        put("paymentsdk", "login", server.loginHost());
        put("paymentsdk", "pay", server.payHost());
        put("store", "paypal_cb_url", server.paypalCallbackUrl());
        Robolectric.setupContentProvider(ConfigProviderStandin.class, AUTHORITY);
    }

    public static void put(String group, String key, String value) {
        if (value == null) {
            ROWS.remove(group + "/" + key);
        } else {
            ROWS.put(group + "/" + key, value);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ProviderConfigReader.COLUMN_VALUE});
        if (selectionArgs != null && selectionArgs.length == 2) {
            String value = ROWS.get(selectionArgs[0] + "/" + selectionArgs[1]);
            if (value != null) {
                cursor.addRow(new Object[]{value});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
