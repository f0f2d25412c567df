package com.cyvarel.loginpaysdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A request shown in PicoSDKBrowser. It travels to the browser as a Bundle (toBundle) and is
 * rebuilt there (fromBundle).
 */
public abstract class BaseRequest {
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_REQUEST_TYPE = "key_request_type";

    public enum RequestType {
        AUTH
    }

    protected Context context;
    protected RequestType requestType;
    private String url;
    private String title;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * Called by the browser; flag tells how the page ended.
     */
    public abstract void onBrowserResult(Activity activity, int flag);

    protected abstract void saveState(Bundle bundle);

    protected abstract void restoreState(Bundle bundle);

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_REQUEST_TYPE, requestType.name());
        saveState(bundle);
        return bundle;
    }

    /**
     * Rebuilds the request a Bundle from toBundle describes; null for an unknown type.
     */
    public static BaseRequest fromBundle(Context context, Bundle bundle) {
        BaseRequest request = null;
        if (RequestType.AUTH.name().equals(bundle.getString(KEY_REQUEST_TYPE))) {
            request = new AuthRequest(context);
        }
        if (request != null) {
            request.url = bundle.getString(KEY_URL);
            request.title = bundle.getString(KEY_TITLE);
            request.restoreState(bundle);
        }
        return request;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
