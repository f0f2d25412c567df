package com.prilevik.pvrservice;

/**
 * Head pose read from the PvrService: orientation quaternion (x, y, z, w), position (x, y, z)
 * and the time stamp of the reading in nanoseconds.
 */
public class TrackingData {
    public float[] orientation = new float[4];
    public float[] position = new float[3];
    public long timestamp;
}
