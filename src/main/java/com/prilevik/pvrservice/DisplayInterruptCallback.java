package com.prilevik.pvrservice;

/**
 * Told by the PvrService of each display interrupt (vsync), with its time stamp.
 */
public interface DisplayInterruptCallback {
    public void onDisplayInterrupt(long timestamp);
}
