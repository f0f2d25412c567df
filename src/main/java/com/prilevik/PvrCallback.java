package com.prilevik;

import android.os.Bundle;

/**
 * Receiver of the events and messages of the "pvr_manager" service, registered through
 * PvrManager.addPvrCallback.
 */
public interface PvrCallback {
    public void onEventChanged(Bundle bundle);
}
