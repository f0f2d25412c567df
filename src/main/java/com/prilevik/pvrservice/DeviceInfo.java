package com.prilevik.pvrservice;

/**
 * The headset the PvrService drives.
 */
public class DeviceInfo {
    public String model;
    public String serialNumber;
}
