package com.prilevik.pvrservice;

/**
 * Display of the headset, as the PvrService returns it. PvrServiceManager passes it on as is.
 */
public class DisplayInfo {
}
