package com.cyvarel.loginpaysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

/**
 * 显示屏工具
 */
public class DisplayUtils {

    /**
     * The display the given Activity runs on; INVALID_DISPLAY (-1) when the context has none.
     */
    public static int getLaunchDisplayId(Context context) {
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            if (display != null) {
                return display.getDisplayId();
            }
        }
        return Display.INVALID_DISPLAY;
    }
}
