package com.htc.vr.ime.manager;

/**
 * One installed IME service as the IME manager lists it: its package and service class.
 */
public class IMEServiceItem {
    public String packageName;
    public String serviceName;

    public IMEServiceItem(String aPackageName, String aServiceName) {
        packageName = aPackageName;
        serviceName = aServiceName;
    }
}
