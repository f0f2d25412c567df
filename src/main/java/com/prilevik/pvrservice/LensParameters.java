package com.prilevik.pvrservice;

/**
 * Lens parameters of the headset, as the PvrService returns it. PvrServiceManager passes it on as is.
 */
public class LensParameters {
}
