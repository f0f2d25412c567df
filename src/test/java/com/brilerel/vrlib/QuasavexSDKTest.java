/*
 * Checks how QuasavexSDK shapes the main sensor pose read from ShadowQuasavexSDK, and how
 * IPDManager passes IPD and refresh-rate notices to its listener. The full pose is the four
 * orientation floats followed by the three position floats. Notices sent through the static
 * methods reach a listener set on an instance, in the order they are sent.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brilerel.standin.ShadowQuasavexSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuasavexSDKTest {

    @Test
    public void mainSensorPoseAndIpdNotices() {
        ShadowQuasavexSDK.orientation = new float[] {0.1f, 0.2f, 0.3f, 0.9f};
        ShadowQuasavexSDK.position = new float[] {1f, 1.6f, -2f};
        // The seven values are orientation x, y, z, w and then position x, y, z, compared exactly
        // with a delta of 0.
        assertArrayEquals(new float[] {0.1f, 0.2f, 0.3f, 0.9f, 1f, 1.6f, -2f}, QuasavexSDK.GetMainSensor(), 0f);
        float[] orientation = QuasavexSDK.GetMainSensorOrientation();
        assertArrayEquals(new float[] {0.1f, 0.2f, 0.3f, 0.9f}, orientation, 0f);
        // Writing into the returned array does not change the next result, so each call hands back
        // its own array.
        orientation[0] = 5f;
        assertEquals(0.1f, QuasavexSDK.GetMainSensorOrientation()[0], 0f);

        final List<String> notices = new ArrayList<>();
        // The listener is set on a new instance, yet the static calls below reach it.
        new IPDManager().setListener(new IPDListener() {
            @Override
            public void onPhysicalIPDChanged(float f) {
                notices.add("ipd " + f);
            }

            @Override
            public void onDisplayRefreshRateChanged(float f) {
                notices.add("rate " + f);
            }
        });
        IPDManager.ipdRefreshforUE(63.5f);
        IPDManager.displayRefreshRateNotifyForUE(72f);
        // Both notices arrive before the calls return, and in the order sent.
        assertEquals(List.of("ipd 63.5", "rate 72.0"), notices);
    }
}
