/*
 * Shows LoadingFragment in a Robolectric activity and checks it through the feature strings it
 * sets on the service registered as pvr_manager. The loading animation is checked from start to
 * destroy, followed by the VR-mode and orientation features it sends and the splash dismissal. The
 * second test traces how the orientation angle is chosen from the render-angle and setup-direction
 * properties, and that phone headsets and one device model leave it alone. Static fields of
 * PvrManager and PvrManagerInternal are cleared before each test, so every test looks the service
 * up again.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.prilevik.IPvrManagerService;
import com.prilevik.PvrManager;
import com.prilevik.PvrManagerInternal;
import com.prilevik.standin.PvrManagerServiceStandin;
import com.unity3d.player.FrameAnimation;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class LoadingFragmentTest {
    private PvrManagerServiceStandin service;

    /**
     * Provides the method dismissSplashScreen is expected to call on the activity, and counts the
     * calls.
     */
    public static class SplashActivity extends Activity {
        int dismissed;

        public void AndroidThunkJava_DismissSplashScreen() {
            dismissed++;
        }
    }

    /**
     * Rewrites the whole property file on each call, so earlier properties are gone. It needs
     * GETPROP_FILE to be set.
     */
    private static void setProps(String... lines) throws Exception {
        Files.write(Paths.get(System.getenv("GETPROP_FILE")), Arrays.asList(lines));
    }

    // PvrManager keeps the service of its first use: each test starts as a new process
    @Before
    public void newProcess() throws Exception {
        // Only static object fields are nulled, because Field.set(null, null) on a primitive field
        // throws. This also relies on those fields not being final, which Field.set refuses even
        // after setAccessible.
        for (Class<?> c : new Class<?>[] {PvrManager.class, PvrManagerInternal.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Each test gets a new service object, so features recorded in one test cannot show in the
        // next.
        service = new PvrManagerServiceStandin();
        ShadowServiceManager.addBinderService("pvr_manager", IPvrManagerService.class, service);
    }

    private static LoadingFragment show(Activity activity) {
        LoadingFragment fragment = new LoadingFragment();
        // commitNow attaches the fragment at once, and idling the main looper then runs whatever
        // its start-up posted there.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private String feature(int command) {
        // Reads back the string last stored for the command; the caller token is not needed for
        // this check, so null is passed.
        return service.getSystemFeatures(command, null);
    }

    @Test
    public void loadingScreenPlaysUntilDestroyThenSetsVrMode() throws Exception {
        // render_angle=1 without use_render_angle, which still gives angle 0 after destroy.
        setProps("persist.pvr.render_angle=1");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The feature strings end with SurfaceView-- followed by the window title, so the title is
        // captured before the fragment is shown.
        String title = activity.getWindow().getAttributes().getTitle().toString();
        LoadingFragment fragment = show(activity);

        FrameAnimation animation = fragment.loadingUtils.getAnimation();
        // The animation sits inside the image layout, rl holds two children while loading, and the
        // first frame is already shown as a BitmapDrawable.
        assertSame(fragment.loadingUtils.getImagelayout(), animation.getParent());
        assertEquals(2, fragment.rl.getChildCount());
        assertTrue(animation.getDrawable() instanceof BitmapDrawable);
        // No VR-mode feature has been sent while the loading screen plays.
        assertNull(feature(PvrManager.SURFACEVIEW_VRMODE_CHANGE));
        // resumeSurface covers the animation's background with black.
        fragment.resumeSurface();
        assertEquals(Color.BLACK, ((ColorDrawable) animation.getBackground()).getColor());

        // Destroy removes one child from rl and only then sends VR mode 1 and orientation 0, each
        // with the SurfaceView-- title suffix.
        fragment.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.rl.getChildCount());
        assertEquals("1,SurfaceView--" + title, feature(PvrManager.SURFACEVIEW_VRMODE_CHANGE));
        assertEquals("0,SurfaceView--" + title, feature(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE));

        // PauseSurface sends VR mode 0 with the same title suffix.
        fragment.PauseSurface();
        assertEquals("0,SurfaceView--" + title, feature(PvrManager.SURFACEVIEW_VRMODE_CHANGE));
        // dismissSplashScreen calls the activity's method exactly once.
        LoadingFragment.dismissSplashScreen(activity);
        assertEquals(1, activity.dismissed);
    }

    @Test
    public void renderAngleComesFromConfigElseFromSetupDirection() throws Exception {
        // Loading type 2 shows no frame animation.
        setProps("persist.pvr.loading.type=2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingFragment fragment = show(activity);
        assertNull(fragment.loadingUtils.getAnimation());

        // Each case lists use_render_angle, render_angle, setup direction and the expected angle.
        // With use 1, angles 1 and 3 give 90 and 270, and 7 gives 0. With use 0, setup 180 gives
        // 180 and setup 90 gives 0.
        String[][] cases = {
                {"1", "1", "", "90"}, {"1", "3", "180", "270"}, {"1", "7", "180", "0"},
                {"0", "1", "180", "180"}, {"0", "", "90", "0"}};
        for (String[] c : cases) {
            setProps("persist.pvr.loading.type=2", "persist.pvr.use_render_angle=" + c[0],
                    "persist.pvr.render_angle=" + c[1], "persist.pvr.screen_setup_direction=" + c[2]);
            // onResume reads the properties again, so each case sees only the properties just
            // written.
            fragment.onResume();
            // The angle is the text before the first comma, before the SurfaceView-- part.
            assertEquals(Arrays.toString(c), c[3], feature(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE).split(",")[0]);
        }

        // phone headsets and VR9 leave the mode as it is
        service.setSystemFeatures(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE, "kept", null);
        // A phonehmd=1 resume and a VR9 model resume must both leave the hand-set "kept" value in
        // place.
        setProps("persist.pvr.loading.type=2", "persist.pvr.phonehmd=1", "persist.pvr.use_render_angle=1",
                "persist.pvr.render_angle=1");
        fragment.onResume();
        setProps("persist.pvr.loading.type=2", "ro.product.model=VR9", "persist.pvr.use_render_angle=1",
                "persist.pvr.render_angle=1");
        fragment.onResume();
        assertEquals("kept", feature(PvrManager.SURFACEVIEW_ORIENTATION_CHANGE));
    }
}
