/*
 * Runs the VR device service classes under Robolectric and prints each result. run first clears
 * static state in three manager classes, then builds one Activity and runs four steps over it in a
 * fixed order. systemFeatures registers PvrManagerServiceStandin under "pvr_manager" and calls
 * PvrManager. deviceService binds PVR_SERVICE to a PvrServiceStandin and then uses
 * PvrServiceManager. deviceServiceNotBound marks that same component unbindable and calls the same
 * methods again. hiddenPackages writes an XML file into the app's files directory and parses it
 * with PvrXmlUtils.
 */
package com.Galberia.Player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.prilevik.Country;
import com.prilevik.IPvrManagerService;
import com.prilevik.PvrManager;
import com.prilevik.PvrManagerInternal;
import com.prilevik.PvrXmlUtils;
import com.prilevik.pvrservice.DeviceInfo;
import com.prilevik.pvrservice.PvrServiceManager;
import com.prilevik.pvrservice.TrackingData;
import com.prilevik.standin.PvrManagerServiceStandin;
import com.prilevik.standin.PvrServiceStandin;
import com.prilevik.standin.ShadowPvrServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The VR device's services (jobs 9 to 11): PvrManager over the pvr_manager stand-in,
 * PvrServiceManager bound to the PvrService stand-in (tracking data from the native stand-in)
 * and then with no service to bind, and PvrXmlUtils on a hidden-packages file.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesPart {
    /**
     * deviceService binds this component and deviceServiceNotBound declares it unbindable, so both
     * steps must use the same package and class name.
     */
    private static final ComponentName PVR_SERVICE =
            new ComponentName("com.prilevik.pvrservice", "com.prilevik.pvrservice.PvrService");

    @Test
    public void run() throws Exception {
        // a new process for this part: the managers keep the services of their first use
        for (Class<?> c : new Class<?>[] {PvrManager.class, PvrManagerInternal.class, PvrServiceManager.class}) {
            for (Field field : c.getDeclaredFields()) {
                // Only static, non-final, reference-typed fields are set to null. Field.set on a
                // static final field throws IllegalAccessException even after setAccessible, and a
                // primitive field cannot hold null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    // Needed because the fields may be private; without it set throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // setup drives the Activity through create and resume. This one Activity is the Context
        // for all four steps, so the bind and unbind records of its Application build up across
        // them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        systemFeatures(activity);
        deviceService(activity);
        deviceServiceNotBound(activity);
        hiddenPackages(activity);
    }

    private void systemFeatures(Activity activity) {
        // Registered in Robolectric's ServiceManager shadow before PvrManager is obtained, so the
        // manager's calls below reach PvrManagerServiceStandin.
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class, new PvrManagerServiceStandin());
        PvrManager pvr = PvrManager.getInstance(activity);
        System.out.println("[pvr manager] setSystemFeatures(SURFACEVIEW_VRMODE_CHANGE, \"1,Main\") = "
                + pvr.setSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE, "1,Main"));
        System.out.println("[pvr manager] getSystemFeatures(SURFACEVIEW_VRMODE_CHANGE) = "
                + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE));
        // Level 60 is set first and then VR_BRIGHTNESS_LEVEL_DOWN is applied, so the printed array
        // shows the effect of DOWN starting from 60.
        pvr.setCurrentScreenBrightnessLevel(0, 60);
        pvr.setCurrentScreenBrightnessLevel(0, PvrManager.VR_BRIGHTNESS_LEVEL_DOWN);
        System.out.println("[pvr manager] brightness 60 then DOWN: getScreenbBrightnessLevel = "
                + Arrays.toString(pvr.getScreenbBrightnessLevel()));
        System.out.println("[pvr manager] setLedStatus(OPERATOR_LED, 1, 0, 2, 3) = "
                + pvr.setLedStatus(PvrManager.OPERATOR_LED, 1, 0, 2, 3));
        // Registered under the key "example", which removePvrCallback uses below. Only the volume
        // 7 message is sent while it is registered; the volume 8 message follows removal.
        pvr.addPvrCallback("example", b -> System.out.println("[pvr manager] callback onEventChanged: " + b),
                PvrManager.PVR_CALLBACK_TYPE_HMD);
        pvr.sendPvrMessage("volume", "7", PvrManager.PVR_CALLBACK_TYPE_HMD);
        pvr.removePvrCallback("example");
        pvr.sendPvrMessage("volume", "8", PvrManager.PVR_CALLBACK_TYPE_HMD);
        System.out.println("[pvr manager] callback removed, second message sent");
    }

    private void deviceService(Activity activity) {
        PvrServiceStandin service = new PvrServiceStandin();
        // Set before binding so that the getDeviceInfo line below can be matched against "Headset
        // SN0001".
        service.deviceInfo.model = "Headset";
        service.deviceInfo.serialNumber = "SN0001";
        // Set on the static ShadowPvrServiceManager.trackingData rather than on the service
        // object: four orientation values and three position values, which getTrackingDataExt
        // below prints back.
        ShadowPvrServiceManager.trackingData.orientation = new float[] {0f, 0.7071f, 0f, 0.7071f};
        ShadowPvrServiceManager.trackingData.position = new float[] {0f, 1.6f, 0f};
        // Done before getInstance, so any bind the manager makes for PVR_SERVICE is answered with
        // this service object.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(PVR_SERVICE, service);
        // Prints the what field of each message it receives and returns true to mark the message
        // handled.
        Handler handler = new Handler(Looper.getMainLooper(),
                m -> { System.out.println("[pvr service] handler message " + m.what); return true; });
        PvrServiceManager manager = PvrServiceManager.getInstance(activity, handler);
        // Robolectric delivers onServiceConnected through the main looper. Idling runs that
        // delivery before the calls below.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceInfo info = manager.getDeviceInfo();
        System.out.println("[pvr service] getDeviceInfo = " + info.model + " " + info.serialNumber);
        System.out.println("[pvr service] startVRMode = " + manager.startVRMode() + ", getVRMode = " + manager.getVRMode());
        System.out.println("[pvr service] stopVRMode = " + manager.stopVRMode() + ", getVRMode = " + manager.getVRMode());
        System.out.println("[pvr service] hmdSetScreenBrightness(90) = " + manager.hmdSetScreenBrightness(90)
                + ", hmdGetScreenBrightness = " + manager.hmdGetScreenBrightness());
        System.out.println("[pvr service] hmdSetProximitySensorStatus(1) = " + manager.hmdSetProximitySensorStatus(1)
                + ", hmdGetProximitySensorStatus = " + manager.hmdGetProximitySensorStatus());
        TrackingData data = manager.getTrackingDataExt(0);
        System.out.println("[pvr service] getTrackingDataExt: orientation = " + Arrays.toString(data.orientation)
                + ", position = " + Arrays.toString(data.position));
        // After onDestroy, prints how many listeners PvrServiceStandin still holds and how many
        // connections the Application shadow recorded as unbound.
        manager.onDestroy();
        System.out.println("[pvr service] onDestroy: listeners left in service = " + service.listeners.size()
                + ", unbound connections = " + shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    private void deviceServiceNotBound(Activity activity) {
        // Once a component is declared unbindable, Robolectric makes bindService for it return
        // false. The line below then shows what each call gives with no connection.
        shadowOf(activity.getApplication()).declareComponentUnbindable(PVR_SERVICE);
        PvrServiceManager manager = PvrServiceManager.getInstance(activity, new Handler(Looper.getMainLooper()));
        System.out.println("[pvr service] no service: startVRMode = " + manager.startVRMode()
                + ", hmdGetScreenBrightness = " + manager.hmdGetScreenBrightness()
                + ", getDeviceInfo = " + manager.getDeviceInfo()
                + ", getTrackingDataExt = " + manager.getTrackingDataExt(0));
    }

    private void hiddenPackages(Activity activity) throws Exception {
        // The file lives in the Activity's own files directory, so the path handed to the parser
        // exists.
        File file = new File(activity.getFilesDir(), "hidden_packages.xml");
        // Two country elements, each with a countryCode: CN with two item packages and US with
        // one.
        Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<hidden-packages>\n"
                + "    <country countryCode=\"CN\">\n"
                + "        <item packagename=\"com.acme.store\"/>\n"
                + "        <item packagename=\"com.acme.video\"/>\n"
                + "    </country>\n"
                + "    <country countryCode=\"US\">\n"
                + "        <item packagename=\"com.acme.pay\"/>\n"
                + "    </country>\n"
                + "</hidden-packages>\n");
        HashMap<String, Country> countries = PvrXmlUtils.parseHiddenPackageConfigFile(file.getPath());
        // The values come from a HashMap, so the CN and US lines may print in either order.
        for (Country country : countries.values()) {
            System.out.println("[hidden packages] " + country.getCountryCode() + " -> " + country.getHiddenAppList());
        }
        // This path is never written, so the line shows how the parser reports a missing file.
        System.out.println("[hidden packages] missing file -> "
                + PvrXmlUtils.parseHiddenPackageConfigFile(new File(activity.getFilesDir(), "none.xml").getPath()));
    }
}
