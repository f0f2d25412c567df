/*
 * Queries NTP time through NtpUtil and logs it; the payment chains run this as their first step.
 */
package com.cyvarel.loginpaysdk.request;

import android.util.Log;

import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.utils.NtpUtil;

/**
 * NTP 通信 用于校验系统时间
 */
public class NtpRequest extends BaseRequest {
    public static final String REQUEST_TAG = "RequestNTP";

    public NtpRequest(BaseRequest baseRequest) {
        super(baseRequest);
    }

    @Override
    public RequestListener getListener() {
        return null;
    }

    @Override
    protected String handle(String arg) {
        String ntpTime = NtpUtil.getNTPTime();
        Log.i(REQUEST_TAG, "handle# time available:" + ntpTime);
        // Returns null whatever the time and ignores its own input, so the next step always
        // receives null.
        return null;
    }
}
