/*
 * Checks the client wrapper around the "pvr_manager" binder service. It covers system feature get
 * and set, screen brightness, LED status, headstrap status, and callbacks that receive messages
 * filtered by type. The service is registered through Robolectric's ShadowServiceManager. One test
 * uses a working service, one uses no service at all, and one uses a service whose calls throw,
 * checking that each call then returns a fixed fallback instead of passing the error on.
 */
package com.prilevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.prilevik.standin.PvrManagerServiceStandin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PvrManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // PvrManager and PvrManagerInternal are process-wide singletons: each test starts as a new process.
    @Before
    public void newProcess() throws Exception {
        // Clearing the static fields by reflection drops the cached instance and binder, so each
        // getInstance looks the service up again. The names must match the fields exactly, or
        // getDeclaredField throws.
        for (String name : new String[] {"internalManager", "instance"}) {
            Field field = PvrManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String name : new String[] {"serviceBinder", "instance"}) {
            Field field = PvrManagerInternal.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void systemFeaturesBrightnessLedAndMessages() {
        PvrManagerServiceStandin service = new PvrManagerServiceStandin();
        // The service is registered before getInstance so that the lookup finds it.
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class, service);
        PvrManager pvr = PvrManager.getInstance(context);

        assertTrue(pvr.setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,Main"));
        assertEquals("1,Main", pvr.getSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE));
        pvr.setCurrentScreenBrightnessLevel(0, 40);
        assertArrayEquals(new int[] {0, 40}, pvr.getScreenbBrightnessLevel());
        assertEquals(0, pvr.setLedStatus(PvrManager.OPERATOR_LED, 1, 0, 2, 3));
        // The LED values reach the service unchanged, stored under the LED id.
        assertArrayEquals(new int[] {1, 0, 2, 3}, service.ledStatus.get(PvrManager.OPERATOR_LED));

        List<String> box = new ArrayList<>();
        List<String> all = new ArrayList<>();
        // A callback registered with a tag and a type gets only messages of that type. The untyped
        // callback receives every message, including those from the untyped sendPvrMessage
        // overload.
        pvr.addPvrCallback("box", b -> box.add(b.getString("volume")), PvrManager.PVR_CALLBACK_TYPE_BOX);
        pvr.addPvrCallback(b -> all.add(b.getString("volume")));
        pvr.sendPvrMessage("volume", "7", PvrManager.PVR_CALLBACK_TYPE_BOX);
        pvr.sendPvrMessage("volume", "8", PvrManager.PVR_CALLBACK_TYPE_HMD);
        // Removing by tag stops delivery, so box holds only "7" while all holds all three values.
        pvr.removePvrCallback("box");
        pvr.sendPvrMessage("volume", "9");
        assertEquals(List.of("7"), box);
        assertEquals(List.of("7", "8", "9"), all);
    }

    @Test
    public void withoutServiceEveryCallAnswersItsFallback() {
        PvrManager pvr = PvrManager.getInstance(context);
        // Fallbacks without a service: false for setters and addSystemService, an empty string, a
        // zeroed array of length two, and -1 for status codes.
        assertFalse(pvr.setSystemFeatures(0, "1"));
        assertEquals("", pvr.getSystemFeatures(0));
        assertArrayEquals(new int[2], pvr.getScreenbBrightnessLevel());
        assertEquals(-1, pvr.setLedStatus(PvrManager.ALL_LED, 1, 1, 1, 1));
        assertEquals(-1, pvr.getHeadstrapStatus());
        assertFalse(pvr.addSystemService("x", new Binder()));
        // The callback throws if it is ever called, which shows that no message is delivered when
        // there is no service.
        pvr.addPvrCallback(b -> { throw new AssertionError(); });
        pvr.sendPvrMessage("a", "b");

        // a service registered later is found by the next getInstance
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class, new PvrManagerServiceStandin());
        // Because no service was cached, the next getInstance looks it up again and finds it.
        assertTrue(PvrManager.getInstance(context).setSystemFeatures(0, "1"));
    }

    @Test
    public void serviceErrorsGiveTheFallback() {
        // The overrides throw both runtime exceptions and RemoteException, showing that each kind
        // is caught.
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class, new PvrManagerServiceStandin() {
            @Override
            public int[] getScreenBrightnessLevel() {
                throw new IllegalStateException("display off");
            }

            @Override
            public String getSystemFeatures(int key, IBinder callerToken) {
                throw new SecurityException("denied");
            }

            @Override
            public boolean setSystemFeatures(int command, String commandPara, IBinder callerToken) {
                throw new SecurityException("denied");
            }

            @Override
            public void sendPvrMessage(String reason, String extra, int receivedType) throws RemoteException {
                throw new RemoteException("died");
            }

            @Override
            public int getHeadstrapStatus() {
                throw new IllegalStateException("no strap");
            }
        });
        PvrManager pvr = PvrManager.getInstance(context);
        assertArrayEquals(new int[2], pvr.getScreenbBrightnessLevel());
        assertEquals("", pvr.getSystemFeatures(0));
        assertFalse(pvr.setSystemFeatures(0, "1"));
        assertEquals(-1, pvr.getHeadstrapStatus());
        // Passes only if the RemoteException from sendPvrMessage is swallowed.
        pvr.sendPvrMessage("a", "b", PvrManager.PVR_CALLBACK_TYPE_ALL);
    }
}
