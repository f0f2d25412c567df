package com.prilevik.pvrservice;

/**
 * Battery state of the headset, as the PvrService returns it. PvrServiceManager passes it on as is.
 */
public class BatteryInfo {
}
