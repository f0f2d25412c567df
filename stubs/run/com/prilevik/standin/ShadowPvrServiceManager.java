package com.prilevik.standin;

import com.prilevik.pvrservice.PvrServiceManager;
import com.prilevik.pvrservice.TrackingData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the device's native library "native" behind PvrServiceManager: the tracker read
 * through shared memory. Until PvrServiceManager hands over the shared-memory descriptor a read
 * gives null, as the library does; after that it gives the pose a host sets here.
 */
@Implements(value = PvrServiceManager.class, isInAndroidSdk = false)
public class ShadowPvrServiceManager {
    public static TrackingData trackingData;
    // descriptor handed over by nativeSetShareMemoryFd, -1 before
    public static int shareMemoryFd;

    static {
        reset();
    }

    @Resetter
    public static void reset() {
        trackingData = new TrackingData();
        shareMemoryFd = -1;
    }

    @Implementation
    protected void nativeSetShareMemoryFd(int shareMemFd) {
        shareMemoryFd = shareMemFd;
    }

    @Implementation
    protected TrackingData nativeGetTrackingData(long deltaTimeMs) {
        if (shareMemoryFd < 0) {
            return null;
        }
        TrackingData data = new TrackingData();
        data.orientation = trackingData.orientation.clone();
        data.position = trackingData.position.clone();
        data.timestamp = trackingData.timestamp;
        return data;
    }
}
