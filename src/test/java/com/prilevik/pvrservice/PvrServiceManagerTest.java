/*
 * Checks the client that binds to a separate tracking service by component name and turns its
 * calls into return codes. Robolectric resolves the binding to PvrServiceStandin, and
 * ShadowPvrServiceManager holds the tracking data and the shared memory descriptor. getInstance
 * starts the bind and reports the connection through the given handler. After that, calls answer
 * from the service; most calls answer -1 before the connection and -4 after a failed bind, and
 * object results are null in both cases. onDestroy removes the listener, unbinds, and drops the
 * singleton.
 */
package com.prilevik.pvrservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.prilevik.standin.PvrServiceStandin;
import com.prilevik.standin.ShadowPvrServiceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PvrServiceManagerTest {
    private static final ComponentName PVR_SERVICE =
            new ComponentName("com.prilevik.pvrservice", "com.prilevik.pvrservice.PvrService");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Records the what of each message the manager posts; a 1 appears once the connection arrives.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(m.what));

    // The manager and its proxy are process-wide statics: each test starts as a new process.
    @Before
    public void newProcess() throws Exception {
        // Nulling the statics by reflection and resetting the shadow makes every test's first
        // getInstance bind afresh.
        for (String name : new String[] {"mPvrServiceManager", "mIPvrServiceInterface", "mHandler"}) {
            Field field = PvrServiceManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowPvrServiceManager.reset();
    }

    @Test
    public void boundServiceAnswersAndOnDestroyLetsGo() throws Exception {
        PvrServiceStandin service = new PvrServiceStandin();
        service.deviceInfo.model = "Neo";
        ShadowPvrServiceManager.trackingData.orientation = new float[] {0f, 0.5f, 0f, 0.5f};
        shadowOf(app).setComponentNameAndServiceForBindService(PVR_SERVICE, service);
        PvrServiceManager manager = PvrServiceManager.getInstance(app, handler);
        shadowOf(Looper.getMainLooper()).idle();
        // Once connected, the manager registers exactly one listener with the service.
        assertEquals(1, service.listeners.size());
        assertTrue(messages.contains(1));

        assertEquals("Neo", manager.getDeviceInfo().model);
        assertEquals(0, manager.startVRMode());
        assertEquals(1, manager.getVRMode());
        assertEquals(0, manager.hmdSetScreenBrightness(90));
        assertEquals(90, manager.hmdGetScreenBrightness());
        assertEquals(0, manager.hmdSetProximitySensorStatus(1));
        assertEquals(1, manager.hmdGetProximitySensorStatus());
        // the first read finds no shared memory: the descriptor is fetched and the read repeated
        assertArrayEquals(new float[] {0f, 0.5f, 0f, 0.5f}, manager.getTrackingDataExt(0).orientation, 0f);
        // The fetched descriptor is kept in the shadow, which is why it is non-negative after the
        // first read.
        assertTrue(ShadowPvrServiceManager.shareMemoryFd >= 0);

        List<Long> interrupts = new ArrayList<>();
        assertEquals(0, manager.setDisplayInterruptCallback(interrupts::add));
        // Interrupts from the service and from a direct dispatch reach the same callback, in
        // order.
        service.displayInterrupt(5L);
        manager.dispatchDisplayInterrupt(6L);
        assertEquals(List.of(5L, 6L), interrupts);
        List<int[]> statuses = new ArrayList<>();
        assertEquals(0, manager.setClientStatusCallback((type, status) -> statuses.add(status)));
        manager.dispatchClientStatus(1, new int[] {2});
        assertArrayEquals(new int[] {2}, statuses.get(0));

        manager.onDestroy();
        assertEquals(0, service.listeners.size());
        // onDestroy unbinds exactly one connection, and a later getInstance builds a new manager.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNotSame(manager, PvrServiceManager.getInstance(app, handler));
    }

    @Test
    public void beforeConnectionAndWithoutService() {
        PvrServiceManager manager = PvrServiceManager.getInstance(app, handler);
        // bound but not yet connected
        assertEquals(-1, manager.getVRMode());
        assertEquals(-1, manager.hmdGetScreenBrightness());
        assertNull(manager.getDeviceInfo());
        // Registering a callback before the connection answers -2, unlike the -1 of the other
        // calls.
        assertEquals(-2, manager.setDisplayInterruptCallback(t -> { }));
        assertEquals(-1, manager.setThreadAffinity(1, 0, false));
        assertNull(manager.getTrackingDataExt(0));
        // Repeated getInstance calls return the same manager even before the connection arrives.
        assertSame(manager, PvrServiceManager.getInstance(app, handler));
        // the main thread delivers the connection, so it does not wait for it
        assertSame(manager, PvrServiceManager.getInstance(app, null));
    }

    @Test
    public void unboundServiceAnswersMinusFour() throws Exception {
        // declareComponentUnbindable makes bindService fail, so no connection message is ever
        // posted.
        shadowOf(app).declareComponentUnbindable(PVR_SERVICE);
        PvrServiceManager manager = PvrServiceManager.getInstance(app, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        assertEquals(-4, manager.startVRMode());
        assertEquals(-4, manager.getVRMode());
        assertEquals(-4, manager.hmdSetProximitySensorStatus(1));
        assertNull(manager.getDeviceInfo());
        assertNull(manager.getTrackingDataExt(0));
        assertNull(manager.getParameter("k"));
        // After a failed bind the status callback answers -1, not -4.
        assertEquals(-1, manager.setClientStatusCallback((type, status) -> { }));
        // a failed bind is not waited for, and onDestroy still lets go of it
        FutureTask<PvrServiceManager> other = new FutureTask<>(() -> PvrServiceManager.getInstance(app, null));
        // The five-second limit makes the test fail rather than hang if getInstance on another
        // thread waited for the connection.
        new Thread(other).start();
        assertSame(manager, other.get(5, TimeUnit.SECONDS));
        manager.onDestroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
