package com.prilevik.pvrservice;

/**
 * Versions of the PvrService and its firmware, as the PvrService returns it. PvrServiceManager passes it on as is.
 */
public class VersionInfo {
}
