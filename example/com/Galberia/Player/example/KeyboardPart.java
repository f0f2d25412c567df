/*
 * Runs IMEManager in two passes and prints each result. The first pass uses a new IMEManager with
 * no IME manager resolvable. The second uses the instance from getInstance, wired to
 * IMEManagerStandin and IMEServiceStandin. Each pass builds its own Activity, then calls
 * setContext and onCreate and idles the main looper for 500 ms before any use. In the wired pass
 * the package manager resolves IMEServiceSetting.ACTION_IME_MANAGER to a ResolveInfo, and a bind
 * to that component is answered with IMEManagerStandin. IMEManagerStandin holds the one
 * IMEServiceItem and the IMEServiceStandin through which the test types input.
 */
package com.Galberia.Player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.htc.vr.ime.bridge.IMECallback;
import com.htc.vr.ime.bridge.IMEManager;
import com.htc.vr.ime.bridge.InputResult;
import com.htc.vr.ime.manager.IMEServiceItem;
import com.htc.vr.ime.server.IMEParameter;
import com.htc.vr.ime.server.IMEServiceSetting;
import com.htc.vr.ime.standin.IMEManagerStandin;
import com.htc.vr.ime.standin.IMEServiceStandin;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VR keyboard (job 12): IMEManager over the IME manager and IME service stand-ins, then
 * once more with no IME manager installed.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPart {

    @Test
    public void run() throws Exception {
        // The pass without a manager runs first and on its own object rather than the one
        // getInstance returns.
        keyboardWithoutManager();
        keyboard();
    }

    private void keyboard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMEServiceStandin ime = new IMEServiceStandin();
        // The only service item. IMEManagerStandin is built with it, and setCurrentIMEService
        // later sets it again.
        IMEServiceItem item = new IMEServiceItem("com.acme.keyboard", "com.acme.keyboard.KeyboardService");
        IMEManagerStandin manager = new IMEManagerStandin(item, ime);
        // serviceInfo must carry a package and class name, because the bound ComponentName below
        // is built from these same two strings; a mismatch would leave that bind unanswered.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.acme.imemanager";
        info.serviceInfo.name = "com.acme.imemanager.IMEManagerService";
        // Lets a query for ACTION_IME_MANAGER match this service. keyboardWithoutManager has no
        // such mapping.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(IMEServiceSetting.ACTION_IME_MANAGER), info);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), manager);

        IMEManager imeManager = IMEManager.getInstance();
        imeManager.setContext(activity);
        imeManager.onCreate();
        // Runs main-looper tasks due within 500 ms of Robolectric time, including the service
        // connection callback. isInitialized is read only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("[keyboard] isInitialized = " + imeManager.isInitialized());

        IMECallback callback = new IMECallback() {
            // Prints the id, text and errorCode of each result the keyboard reports.
            @Override public void onInputCompletedwithObject(InputResult result) {
                System.out.println("[keyboard] onInputCompletedwithObject id=" + result.id
                        + " text=" + result.inputContent + " errorCode=" + result.errorCode);
            }
        };
        imeManager.showKeyboard(new IMEParameter(7), callback);
        System.out.println("[keyboard] getKeyboardState after showKeyboard = " + imeManager.getKeyboardState());
        // The second submit comes after raiseError(5), so the output shows whether input is still
        // delivered after an error.
        ime.submit("hello");
        ime.raiseError(5);
        ime.submit("world");
        System.out.println("[keyboard] getKeyboardState after input = " + imeManager.getKeyboardState());
        imeManager.hideKeyboard();
        System.out.println("[keyboard] getKeyboardState after hideKeyboard = " + imeManager.getKeyboardState());

        // Each setter is followed by its getter, so the printed arrays show the values as the
        // manager returns them.
        imeManager.setPosition(new double[] {0.0, 1.2, -2.0}, true);
        System.out.println("[keyboard] getPosition = " + Arrays.toString(imeManager.getPosition()));
        imeManager.setRotation(new double[] {10.0, 0.0, 0.0});
        System.out.println("[keyboard] getRotation = " + Arrays.toString(imeManager.getRotation()));
        imeManager.setKeyboardSize(800, 300);
        System.out.println("[keyboard] getKeyboardSize = " + Arrays.toString(imeManager.getKeyboardSize()));
        imeManager.setBackShadow(1);
        System.out.println("[keyboard] getBackShadow = " + imeManager.getBackShadow());

        for (IMEServiceItem each : imeManager.getAllIMEService()) {
            System.out.println("[keyboard] getAllIMEService: " + each.packageName + "/" + each.serviceName);
        }
        // Sets the item IMEManagerStandin was built with and reads it back.
        imeManager.setCurrentIMEService(item);
        IMEServiceItem current = imeManager.getCurrentIMEService();
        System.out.println("[keyboard] getCurrentIMEService after setCurrentIMEService = "
                + current.packageName + "/" + current.serviceName);
    }

    private void keyboardWithoutManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMEManager imeManager = new IMEManager();
        imeManager.setContext(activity);
        imeManager.onCreate();
        // Idles as the wired pass does, so any lookup or bind attempt has finished before the
        // getters are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A null callback is passed. Arrays.toString prints "null" for a null array, so the line
        // below shows each fallback value.
        imeManager.showKeyboard(new IMEParameter(1), null);
        System.out.println("[keyboard, no manager] isInitialized = " + imeManager.isInitialized()
                + ", getKeyboardState = " + imeManager.getKeyboardState()
                + ", getPosition = " + Arrays.toString(imeManager.getPosition())
                + ", getRotation = " + Arrays.toString(imeManager.getRotation())
                + ", getKeyboardSize = " + Arrays.toString(imeManager.getKeyboardSize())
                + ", getBackShadow = " + imeManager.getBackShadow()
                + ", getAllIMEService = " + Arrays.toString(imeManager.getAllIMEService())
                + ", getCurrentIMEService = " + imeManager.getCurrentIMEService());
    }
}
