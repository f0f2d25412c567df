/*
 * Shows a plain dialog with a title, a message and a single OK button that only dismisses it.
 */
package com.cyvarel.loginpaysdk.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框
 */
public class AlertDialogHelper {

    public static void show(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
