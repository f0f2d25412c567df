package com.htc.vr.ime.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public class IMEServiceSetting {
    /** The action the IME manager service declares in its intent filter. */
    public static final String ACTION_IME_MANAGER = "com.htc.vr.ime.action.IME_MANAGER";

    /**
     * An explicit intent for the installed IME manager service, or null when none is installed.
     */
    public static Intent getManagerServiceIntent(Context context) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(ACTION_IME_MANAGER), 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        ServiceInfo info = services.get(0).serviceInfo;
        Intent intent = new Intent(ACTION_IME_MANAGER);
        intent.setComponent(new ComponentName(info.packageName, info.name));
        return intent;
    }
}
