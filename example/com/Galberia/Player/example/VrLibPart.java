/*
 * Runs one Robolectric test that drives four scenarios in turn and prints what each one sees under
 * a bracketed tag, instead of asserting. The scenarios are the metric panel's draw thread fed by
 * counters on the SDK shadow, the loading fragment against a pvr_manager binder service registered
 * here, the SDK's sensor, config and boundary calls with the IPD listener, and a Parcel round trip
 * of two controller data classes. Properties reach the code through the file named by
 * GETPROP_FILE, and each setProps call replaces the whole set. The only assertion is that the
 * panel's draw thread starts within about 5 s.
 */
package com.Galberia.Player.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.Surface;

import com.brilerel.metric.Item;
import com.brilerel.metric.PanelTool;
import com.brilerel.metric.Word;
import com.brilerel.standin.ShadowQuasavexSDK;
import com.brilerel.vrlib.IPDListener;
import com.brilerel.vrlib.IPDManager;
import com.brilerel.vrlib.LoadingFragment;
import com.brilerel.vrlib.QuasavexSDK;
import com.prilevik.IPvrManagerService;
import com.prilevik.PvrManager;
import com.prilevik.PvrManagerInternal;
import com.prilevik.standin.PvrManagerServiceStandin;
import com.quasavex.picovrlib.cvcontrollerlib.ImuDataQuality;
import com.quasavex.picovrlib.cvcontrollerlib.PControllerTrackingData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The metric panel, loading screen, sensor wrappers and controller data (jobs 13 to 16), on the
 * native library stand-in, the getprop stand-in and the pvr_manager stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VrLibPart {

    /**
     * The four parts run inside one test method, so they share one Robolectric environment and the
     * static fields of the SDK shadow. Values one part leaves there stay in place for the parts
     * after it.
     */
    @Test
    public void run() throws Exception {
        // Each call below depends on state left by the calls before it, so the order matters. For
        // example, loadingScreen overwrites the property file that metricPanel wrote.
        metricPanel();
        loadingScreen();
        sensorAndIpd();
        controllerData();
    }

    // the device's system properties, as the getprop stand-in answers them
    private static void setProps(String... lines) throws Exception {
        // Files.write with no options creates or truncates the file. A call therefore replaces
        // every earlier property, and a switch not listed here reads as unset.
        Files.write(Paths.get(System.getenv("GETPROP_FILE")), Arrays.asList(lines));
    }

    /**
     * Looks the field up on PanelTool itself, whatever the owner's runtime class is. A name
     * declared only in a superclass throws NoSuchFieldException, and setAccessible lets private
     * fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = PanelTool.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // lets the panel's draw thread run the ticks due after the given time; waits 5 s at most for it
    private static void runDrawThread(PanelTool panel, long millis) throws Exception {
        // Polls every 10 ms until the draw thread has set its handler. The assert fails once i
        // reaches 500, after about 5 s of waiting.
        for (int i = 0; field(panel, "handler") == null; i++) {
            assertTrue("the draw thread did not start", i < 500);
            Thread.sleep(10);
        }
        Handler handler = (Handler) field(panel, "handler");
        // Each pass runs the looper's due work, then moves the clock 500 ms. For millis 1000, t
        // takes the values 0, 500 and 1000, so there are three advances totalling 1500 ms.
        for (long t = 0; t <= millis; t += 500) {
            shadowOf(handler.getLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        }
        // Runs whatever the last clock advance made due; without this, the final tick would not be
        // run.
        shadowOf(handler.getLooper()).idle();
    }

    /**
     * The words list is read by reflection as a raw Object, so the cast to List<Word> cannot be
     * checked.
     */
    @SuppressWarnings("unchecked")
    private static void printWords(PanelTool panel) throws Exception {
        for (Word word : (List<Word>) field(panel, "words")) {
            System.out.println("[metric]   " + word.getTitle() + " = " + word.getContent() + " level " + word.getLevel());
        }
        // The two history fields print through their own toString, and charts only by size.
        System.out.println("[metric]   charts = " + ((List<?>) field(panel, "charts")).size()
                + ", CPU history = " + field(panel, "cpuHistory") + ", FPS history = " + field(panel, "fpsHistory"));
    }

    private void metricPanel() throws Exception {
        // Turns every word, chart and graph switch on, so each item is shown at the first tick.
        setProps("persist.sys.pico.metrictool=1", "persist.sys.pico.word=1", "persist.sys.pico.chart=1",
                "persist.sys.pico.CPU_U=1", "persist.sys.pico.GPU_U=1", "persist.sys.pico.enable_FPS=1",
                "persist.sys.pico.enable_GPU_T=1", "persist.sys.pico.enable_CPU_T=1",
                "persist.sys.pico.enable_singlepass=1", "persist.sys.pico.enable_frl=1",
                "persist.sys.pico.enable_ebw=1", "persist.sys.pico.enable_ebh=1",
                "persist.sys.pico.enable_umem=1", "persist.sys.pico.enable_amem=1",
                "persist.sys.pico.CPU_graph=1", "persist.sys.pico.FPS_graph=1");
        // Every tick reads these static fields at the moment it runs. Changing them between
        // runDrawThread calls therefore changes only what the ticks after the change record.
        ShadowQuasavexSDK.cpuUsage = 42;
        ShadowQuasavexSDK.gpuUsage = 88;
        ShadowQuasavexSDK.fps = 70;
        ShadowQuasavexSDK.gpuTemperature = 61;
        ShadowQuasavexSDK.cpuTemperature = 47;
        ShadowQuasavexSDK.singlePass = 1;
        ShadowQuasavexSDK.fovLevel = 2;
        ShadowQuasavexSDK.eyeBufferWidth = 1536;
        ShadowQuasavexSDK.eyeBufferHeight = 1536;
        ShadowQuasavexSDK.memory = 512 * 1024;
        ShadowQuasavexSDK.availableMemory = 2048 * 1024;
        ShadowQuasavexSDK.refreshRate = 72;

        // setup() takes the activity through create, start and resume before the panel is attached
        // to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PanelTool panel = PanelTool.Initialize(activity);
        // A surface made on SurfaceTexture name 0 gives the panel a target to draw on. It is set
        // before onResume, and it is released at the end of this part.
        Surface surface = new Surface(new SurfaceTexture(0));
        PanelTool.DrawSurface(surface);
        // Starts the work that creates the draw thread; runDrawThread then waits for that thread's
        // handler.
        panel.onResume();
        runDrawThread(panel, 1000);
        // metric is the value the panel last passed to the SDK shadow's switch call.
        System.out.println("[metric] after onResume and three ticks, switchMetric = " + ShadowQuasavexSDK.metric);
        printWords(panel);

        ShadowQuasavexSDK.cpuUsage = 90;
        ShadowQuasavexSDK.fps = 30;
        // Items are passed by ordinal. false here switches GPU_U and EBH off in the text rows, and
        // the graph calls below switch GPU_U on and EFPS off.
        panel.changeWord(false, Item.GPU_U.ordinal());
        panel.changeWord(false, Item.EBH.ordinal());
        panel.changeGraph(true, Item.GPU_U.ordinal());
        panel.changeGraph(false, Item.EFPS.ordinal());
        // With 500 ms, the loop runs for t = 0 and 500, so it makes two advances.
        runDrawThread(panel, 500);
        System.out.println("[metric] after changeWord off GPU_U, EBH, changeGraph on GPU_U, off EFPS, CPU 90, FPS 30:");
        printWords(panel);

        // onPause is static, so it acts without the panel reference. The clock still advances
        // below, and the print shows whether the CPU value 10 was taken up while paused.
        PanelTool.onPause();
        ShadowQuasavexSDK.cpuUsage = 10;
        runDrawThread(panel, 1000);
        System.out.println("[metric] after onPause and a second, CPU 10:");
        printWords(panel);
        surface.release();
    }

    /**
     * Clears PvrManager's cached state so that getInstance below binds to the service registered
     * here and not to one cached earlier.
     */
    private void loadingScreen() throws Exception {
        // a new process for this part: PvrManager keeps the service of its first use
        for (Class<?> c : new Class<?>[] {PvrManager.class, PvrManagerInternal.class}) {
            for (Field field : c.getDeclaredFields()) {
                // Only static reference fields are set to null; primitive statics keep their
                // values.
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        PvrManagerServiceStandin service = new PvrManagerServiceStandin();
        // Registered under the name pvr_manager, so lookups of that service through ServiceManager
        // reach this instance. The registration must come before the fragment's first PvrManager
        // call.
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class, service);
        // With these two properties, VRConfigUtils reports that the render angle is used and that
        // the angle index is 1.
        setProps("persist.pvr.use_render_angle=1", "persist.pvr.render_angle=1");

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoadingFragment fragment = new LoadingFragment();
        // commitNow attaches the fragment at once, taking it through the lifecycle up to the
        // activity's resumed state.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs main-looper tasks that fall due within 250 ms, such as animation frames posted by
        // the fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        PvrManager pvr = PvrManager.getInstance(activity);
        // The BitmapDrawable casts expect the bitmap frame and background at this point. After
        // resumeSurface, the background is read as a ColorDrawable instead.
        System.out.println("[loading] after onResume: layout children = " + fragment.rl.getChildCount()
                + ", animation frame = " + ((BitmapDrawable) fragment.loadingUtils.getAnimation().getDrawable()).getBitmap().getWidth()
                + " px over " + ((BitmapDrawable) fragment.loadingUtils.getAnimation().getBackground()).getBitmap().getWidth() + " px background"
                + ", vr mode = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE));
        fragment.resumeSurface();
        System.out.println("[loading] resumeSurface: animation background = "
                + Integer.toHexString(((ColorDrawable) fragment.loadingUtils.getAnimation().getBackground()).getColor()));
        fragment.destroy();
        // Lets the work posted by destroy run before the layout and the service features are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[loading] destroy: layout children = " + fragment.rl.getChildCount()
                + ", vr mode = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE)
                + ", orientation = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE));
        fragment.PauseSurface();
        System.out.println("[loading] PauseSurface: vr mode = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE)
                + ", orientation = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE));
        fragment.resumeSurface();
        fragment.onResume();
        System.out.println("[loading] resumeSurface and onResume: vr mode = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_VRMODE_CHANGE)
                + ", orientation = " + pvr.getSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE));
        // Shows whether dismissSplashScreen reaches AndroidThunkJava_DismissSplashScreen on the
        // activity it is given.
        LoadingFragment.dismissSplashScreen(activity);
        System.out.println("[loading] dismissSplashScreen: splash dismissed = " + activity.dismissed);
    }

    /** The engine's activity, with the splash screen the loading screen dismisses. */
    public static class SplashActivity extends Activity {
        /**
         * Set only by the method below; loadingScreen prints it after dismissSplashScreen.
         */
        boolean dismissed;

        public void AndroidThunkJava_DismissSplashScreen() {
            dismissed = true;
        }
    }

    private void sensorAndIpd() {
        // 0.383² + 0.924² ≈ 1, so this is a unit quaternion.
        ShadowQuasavexSDK.orientation = new float[] {0f, 0.383f, 0f, 0.924f};
        ShadowQuasavexSDK.position = new float[] {0.1f, 1.65f, -0.2f};
        System.out.println("[sensor] GetMainSensor = " + Arrays.toString(QuasavexSDK.GetMainSensor()));
        System.out.println("[sensor] GetMainSensorOrientation = " + Arrays.toString(QuasavexSDK.GetMainSensorOrientation()));

        // These setters are handled by the SDK shadow, which stores the values in the fields
        // printed below.
        QuasavexSDK.SetCpuLevel(3);
        QuasavexSDK.SetCameraImageRect(640, 480);
        QuasavexSDK.PauseATWThread();
        System.out.println("[sensor] SetCpuLevel(3), SetCameraImageRect(640, 480), PauseATWThread: the device holds cpu level "
                + ShadowQuasavexSDK.cpuLevel + ", camera rect " + Arrays.toString(ShadowQuasavexSDK.cameraImageRect)
                + ", paused " + ShadowQuasavexSDK.unityPaused);
        // Keys 7 and 8 are set and key 9 is not, so the print shows what GetIntConfig returns for
        // a key with no value.
        ShadowQuasavexSDK.intConfigs.put(7, 1440);
        ShadowQuasavexSDK.floatConfigs.put(8, 0.064f);
        ShadowQuasavexSDK.trackingStatus = 2;
        ShadowQuasavexSDK.dialogState = 1;
        System.out.println("[sensor] GetIntConfig(7) = " + QuasavexSDK.GetIntConfig(7) + ", GetIntConfig(9) = "
                + QuasavexSDK.GetIntConfig(9) + ", GetFloatConfig(8) = " + QuasavexSDK.GetFloatConfig(8)
                + ", GetDeviceTrackingStatus = " + QuasavexSDK.GetDeviceTrackingStatus()
                + ", GetDialogState = " + QuasavexSDK.GetDialogState());
        // The source planes hold six bytes, but the destinations hold only four. The return value
        // and size[0] show how the call treats a short destination.
        ShadowQuasavexSDK.boundaryU = new byte[] {10, 20, 30, 40, 50, 60};
        ShadowQuasavexSDK.boundaryV = new byte[] {-1, -2, -3, -4, -5, -6};
        ShadowQuasavexSDK.boundaryIndices = new int[] {0, 3};
        ShadowQuasavexSDK.boundaryTimestamp = 1700000000300L;
        byte[] u = new byte[4];
        byte[] v = new byte[4];
        int[] size = new int[1];
        int[] indices = new int[2];
        long[] timestamp = new long[1];
        int copied = QuasavexSDK.GetBoundarySeeThroughData(u, v, size, indices, timestamp);
        System.out.println("[sensor] GetBoundarySeeThroughData into 4-byte planes = " + copied + ": u " + Arrays.toString(u)
                + ", v " + Arrays.toString(v) + ", size " + size[0] + ", indices " + Arrays.toString(indices)
                + ", timestamp " + timestamp[0]);

        // The listener is set on an instance that is then dropped. The static calls below print
        // through it only if they reach that listener.
        new IPDManager().setListener(new IPDListener() {
            @Override
            public void onPhysicalIPDChanged(float f) {
                System.out.println("[sensor] onPhysicalIPDChanged " + f);
            }

            @Override
            public void onDisplayRefreshRateChanged(float f) {
                System.out.println("[sensor] onDisplayRefreshRateChanged " + f);
            }
        });
        IPDManager.ipdRefreshforUE(64.0f);
        IPDManager.displayRefreshRateNotifyForUE(90.0f);
    }

    private void controllerData() {
        PControllerTrackingData data = new PControllerTrackingData();
        data.hand = 1;
        data.type = 3;
        data.confidence = 2;
        data.plane_height = 0.75;
        data.predictionTimestamp = 1700000000123L;
        data.timestamp = 1700000000100L;
        data.x = 0.2;
        data.y = 1.1;
        data.z = -0.4;
        data.rw = 0.924;
        data.ry = 0.383;
        data.linearVelocityZ = -0.5;
        data.angularVelocityY = 1.5;
        data.reserved2 = 9;
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds to the start of the parcel; otherwise createFromParcel would begin reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        PControllerTrackingData copy = (PControllerTrackingData) PControllerTrackingData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // rx and rz are never set, so they print their default values. Any other field that
        // differs from what was set shows a mismatch between writeToParcel and CREATOR.
        System.out.println("[controller] PControllerTrackingData from Parcel: hand=" + copy.hand + " type=" + copy.type
                + " confidence=" + copy.confidence + " plane_height=" + copy.plane_height
                + " predictionTimestamp=" + copy.predictionTimestamp + " timestamp=" + copy.timestamp
                + " pos=(" + copy.x + ", " + copy.y + ", " + copy.z + ") rot=(" + copy.rw + ", " + copy.rx + ", "
                + copy.ry + ", " + copy.rz + ") linearVelocityZ=" + copy.linearVelocityZ
                + " angularVelocityY=" + copy.angularVelocityY + " reserved2=" + copy.reserved2);

        ImuDataQuality quality = new ImuDataQuality();
        quality.hand = 0;
        quality.loss_rate_station = 0.01f;
        quality.loss_rate_service = 0.02f;
        quality.resend_rate = 0.1f;
        quality.latency_ble = 7;
        quality.latency_station = 3;
        quality.latency_service = 2;
        quality.latency_only_service = 1;
        quality.imu_timestamp = 1700000000200L;
        quality.rssi = -60;
        quality.rf_channel = 37;
        parcel = Parcel.obtain();
        quality.writeToParcel(parcel, 0);
        // The same round trip as above: write, rewind to 0, read through CREATOR, then recycle.
        parcel.setDataPosition(0);
        ImuDataQuality q = (ImuDataQuality) ImuDataQuality.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        System.out.println("[controller] ImuDataQuality from Parcel: hand=" + q.hand + " loss_rate_station=" + q.loss_rate_station
                + " loss_rate_service=" + q.loss_rate_service + " resend_rate=" + q.resend_rate
                + " latency_ble=" + q.latency_ble + " latency_station=" + q.latency_station
                + " latency_service=" + q.latency_service + " latency_only_service=" + q.latency_only_service
                + " imu_timestamp=" + q.imu_timestamp + " rssi=" + q.rssi + " rf_channel=" + q.rf_channel);
    }
}
