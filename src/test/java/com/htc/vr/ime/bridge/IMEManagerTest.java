/*
 * Exercises the bridge that connects an app to a keyboard input service through a separate manager
 * service found by intent action. installManager registers the manager with Robolectric's package
 * manager and binds it to IMEManagerStandin. start creates the bridge and idles the main looper so
 * that the asynchronous binding finishes before any assertion runs. Text submitted in the keyboard
 * service reaches the test through the callback, which records every InputResult. The tests cover
 * the show, submit and hide cycle, when results are delivered, how error codes travel, what the
 * shown state reports, the defaults without a manager, and rebinding after the manager dies.
 */
package com.htc.vr.ime.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.htc.vr.ime.manager.IMEServiceItem;
import com.htc.vr.ime.server.IIMEServiceApi1;
import com.htc.vr.ime.server.IMEParameter;
import com.htc.vr.ime.server.IMEServiceSetting;
import com.htc.vr.ime.standin.IMEManagerStandin;
import com.htc.vr.ime.standin.IMEServiceStandin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMEManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single keyboard service is shared by the manager and the tests, so the tests can submit
     * text and raise errors directly.
     */
    private final IMEServiceStandin ime = new IMEServiceStandin();
    private final IMEServiceItem item = new IMEServiceItem("com.acme.keyboard", "com.acme.keyboard.Keyboard");
    private final IMEManagerStandin manager = new IMEManagerStandin(item, ime);
    private final List<InputResult> results = new ArrayList<>();
    /**
     * Every result passed to the callback is appended, which lets tests count deliveries as well
     * as inspect the latest one.
     */
    private final IMECallback callback = results::add;

    private void installManager() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.acme.imemanager";
        info.serviceInfo.name = "com.acme.imemanager.Manager";
        // Without this resolve entry the intent finds no manager, which is the situation
        // defaultsWithoutManager relies on.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(IMEServiceSetting.ACTION_IME_MANAGER), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), manager);
    }

    private IMEManager start() {
        IMEManager imeManager = new IMEManager();
        imeManager.setContext(app);
        imeManager.onCreate();
        // Half a second of idle time lets the queued bind and connection callbacks run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return imeManager;
    }

    private IMEManager connect() {
        installManager();
        IMEManager imeManager = start();
        assertTrue(imeManager.isInitialized());
        return imeManager;
    }

    private void assertResult(int id, String text, int errorCode) {
        // Checks only the latest result, so where earlier deliveries matter a test has to count
        // them separately.
        InputResult last = results.get(results.size() - 1);
        assertEquals(id, last.id);
        assertEquals(text, last.inputContent);
        assertEquals(errorCode, last.errorCode);
    }

    @Test
    public void keyboardJob() throws Exception {
        IMEManager imeManager = connect();
        imeManager.showKeyboard(new IMEParameter(3), callback);
        // The keyboard state is 1 while the keyboard is shown and 0 after hide.
        assertEquals(1, imeManager.getKeyboardState());
        ime.submit("abc");
        assertResult(3, "abc", 0);
        imeManager.hideKeyboard();
        assertEquals(0, imeManager.getKeyboardState());
        imeManager.setPosition(new double[] {1, 2, 3}, false);
        // The position is compared with zero tolerance, so the values must match exactly.
        assertArrayEquals(new double[] {1, 2, 3}, imeManager.getPosition(), 0);
        imeManager.setKeyboardSize(640, 240);
        assertArrayEquals(new int[] {640, 240}, imeManager.getKeyboardSize());
        // The manager lists one keyboard service, the item it was built with.
        assertEquals(1, imeManager.getAllIMEService().length);
        imeManager.setCurrentIMEService(item);
        assertEquals(item.serviceName, imeManager.getCurrentIMEService().serviceName);
        assertTrue(imeManager.isInitialized());
    }

    @Test
    public void resultsOnlyWhileInProcess() throws Exception {
        IMEManager imeManager = connect();
        // showKeyboardDefault shows the keyboard and keeps the callback, but starts no process.
        imeManager.showKeyboardDefault(new IMEParameter(1), callback);
        // Text submitted after showKeyboardDefault is dropped because no input process is running.
        ime.submit("lost");
        assertTrue(results.isEmpty());
        imeManager.showKeyboard(new IMEParameter(2), callback);
        ime.submit("one");
        ime.submit("two");
        // Inside a process every submission is delivered, not just the first.
        assertEquals(2, results.size());
        assertResult(2, "two", 0);
    }

    @Test
    public void errorCodeTravelsWithNextResult() throws Exception {
        IMEManager imeManager = connect();
        imeManager.showKeyboard(new IMEParameter(4), callback);
        // An error on its own delivers nothing. It is held and attached to each later result until
        // a new show result replaces it.
        ime.raiseError(9);
        assertTrue(results.isEmpty());
        ime.submit("a");
        assertResult(4, "a", 9);
        ime.submit("b");
        assertResult(4, "b", 9);
        // The show result replaces it: the service answers an error for a missing parameter.
        imeManager.showKeyboard(null, callback);
        ime.submit("c");
        assertResult(4, "c", IMEServiceStandin.ERROR_NO_PARAMETER);
        // A show with a parameter resets the error code to 0 and the id to 5.
        imeManager.showKeyboard(new IMEParameter(5), callback);
        ime.submit("d");
        assertResult(5, "d", 0);
    }

    @Test
    public void shownStateOnlyWhenShownInVrScene() throws Exception {
        IMEManager imeManager = connect();
        // Another client shows the keyboard: the service says 1, the bridge 0.
        IIMEServiceApi1 other = IIMEServiceApi1.Stub.asInterface(ime.getApi("other", 1));
        other.showKeyboard(new IMEParameter(8));
        assertEquals(0, imeManager.getKeyboardState());
        imeManager.showKeyboard(new IMEParameter(8), callback);
        assertEquals(1, imeManager.getKeyboardState());
        // An error ends the shown state; restoreShowKeyboard brings it back until the next submit
        // ends it again.
        ime.raiseError(1);
        assertEquals(0, imeManager.getKeyboardState());
        imeManager.restoreShowKeyboard();
        assertEquals(1, imeManager.getKeyboardState());
        ime.submit("x");
        assertEquals(0, imeManager.getKeyboardState());
    }

    @Test
    public void defaultsWithoutManager() {
        IMEManager imeManager = start();
        // With no manager to resolve, the bridge binds nothing.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Calls made without a connection do not throw. The getters answer fixed fallbacks: 0 for
        // state; null for position, rotation, service list and current service; -1 for back
        // shadow; and an empty size array.
        imeManager.showKeyboard(new IMEParameter(1), callback);
        imeManager.setBackShadow(2);
        assertFalse(imeManager.isInitialized());
        assertEquals(0, imeManager.getKeyboardState());
        assertNull(imeManager.getPosition());
        assertNull(imeManager.getRotation());
        assertEquals(-1, imeManager.getBackShadow());
        assertEquals(0, imeManager.getKeyboardSize().length);
        assertNull(imeManager.getAllIMEService());
        assertNull(imeManager.getCurrentIMEService());
    }

    @Test
    public void managerDeathRebinds() throws Exception {
        IMEManager imeManager = connect();
        // After die the bridge is expected to unbind and bind again.
        manager.die();
        // Unbound and bound again: the manager calls wait for the new connection.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Until the looper delivers the new connection, manager calls answer null.
        assertNull(imeManager.getAllIMEService());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, imeManager.getAllIMEService().length);
        assertTrue(imeManager.isInitialized());
        imeManager.showKeyboard(new IMEParameter(6), callback);
        ime.submit("again");
        // A count of exactly one shows that the rebound connection delivers one callback per
        // submit.
        assertEquals(1, results.size());
        assertResult(6, "again", 0);
    }
}
