/*
 * Relays IPD and refresh-rate notifications to one listener kept in a static field. Setting it
 * through any instance therefore serves both static notify methods. setListener must run first,
 * because both notify methods call the listener without a null check.
 */
package com.brilerel.vrlib;

import android.util.Log;

public class IPDManager {
    private static IPDListener listener;

    public void setListener(IPDListener l) {
        Log.i("IPDManager", "ipdRefreshNotify for UE, set physical ipd listener");
        listener = l;
    }

    public static void ipdRefreshforUE(float ipd) {
        Log.i("IPDManager", "ipdRefreshNotify for UE, ipd = " + ipd);
        listener.onPhysicalIPDChanged(ipd);
    }

    public static void displayRefreshRateNotifyForUE(float refreshRate) {
        Log.i("IPDManager", "displayRefreshRateNotifyForUE, rate = " + refreshRate);
        listener.onDisplayRefreshRateChanged(refreshRate);
    }

}
