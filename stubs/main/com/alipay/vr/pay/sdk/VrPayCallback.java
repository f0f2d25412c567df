package com.alipay.vr.pay.sdk;

import android.os.Bundle;

/**
 * Stands in for the VR payment app SDK's result callback.
 */
public interface VrPayCallback {

    void onResponse(String method, Bundle bundle);
}
