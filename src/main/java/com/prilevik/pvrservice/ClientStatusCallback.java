package com.prilevik.pvrservice;

/**
 * Told by the PvrService when the status of a client changes.
 */
public interface ClientStatusCallback {
    public void onClientStatusChanged(int type, int[] status);
}
