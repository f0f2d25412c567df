/*
 * Web login page for a request rebuilt from its launch Intent's extras, which watches each
 * navigation for the login's redirect address. onCreate rebuilds the BaseRequest, builds a title
 * bar, loading bar and WebView, and loads the request URL. BrowserClient sends every new URL
 * through handleRedirect. For an AuthRequest, handleRedirect turns the redirect's query into a
 * Bundle and passes it to the LoginCallback that CallbackRegistry holds under the request's
 * listener key, then finishes. Back walks the WebView history first and then reports FLAG_CANCEL
 * to the request.
 */
package com.cyvarel.loginpaysdk.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarel.loginpaylib.R;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.component.view.LoadingBar;
import com.cyvarel.loginpaysdk.net.AuthRequest;
import com.cyvarel.loginpaysdk.net.BaseRequest;
import com.cyvarel.loginpaysdk.utils.DensityUtils;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * 网页登录页：请求由启动 Intent 的 Bundle 还原，
 * 页面跳转到回调地址时把地址中的参数交给登录回调
 */
public class PicoSDKBrowser extends Activity {
    private static final String TAG = "PicoSDKBrowser";
    /**
     * Flag for BaseRequest.onBrowserResult: the user left the page.
     */
    public static final int FLAG_CANCEL = 3;

    private BaseRequest request;
    private WebView webView;
    private LoadingBar loadingBar;

    /**
     * Hands the page's result to the callback registered under listenerKey (nothing when values
     * is null) and closes the browser.
     */
    public static void finishWithResult(Activity activity, String listenerKey, Bundle values) {
        // The callback fires only when both the values and the key are present. The activity
        // finishes in every case.
        if (values != null && !TextUtils.isEmpty(listenerKey)) {
            LoginCallback callback = CallbackRegistry.getInstance(activity).get(listenerKey);
            if (callback != null) {
                callback.onComplete(values);
            }
        }
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        request = extras == null ? null : BaseRequest.fromBundle(this, extras);
        // Finishes when the extras are missing, the type is unknown (fromBundle gives null) or
        // there is no URL. This happens before setContentView, so webView and loadingBar stay
        // null; onBackPressed and onDestroy check for that.
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            LogUtil.w(TAG, "no request to show");
            finish();
            return;
        }
        // createContentView assigns webView and loadingBar, so it must run before the next lines
        // use them.
        setContentView(createContentView());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BrowserClient());
        webView.loadUrl(request.getUrl());
    }

    private View createContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleBar = new TextView(this);
        titleBar.setId(R.id.titlebarLy);
        titleBar.setText(request.getTitle());
        titleBar.setGravity(Gravity.CENTER);
        titleBar.setTextSize(18);
        layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(this, 48)));
        loadingBar = new LoadingBar(this);
        layout.addView(loadingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(this, 3)));
        webView = new WebView(this);
        // A height of 0 with weight 1 lets the WebView take all space left below the 48dp title
        // bar and the 3dp loading bar.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (request != null) {
            // With no history left, the request decides how a cancel ends; the activity does not
            // finish itself here.
            request.onBrowserResult(this, FLAG_CANCEL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * True when url is the login's redirect address; its query then goes to the login callback.
     */
    private boolean handleRedirect(String url) {
        // Once finishing, any URL counts as handled. Both shouldOverrideUrlLoading and
        // onPageStarted can see the same redirect, so this keeps it from being delivered twice.
        if (isFinishing()) {
            return true;
        }
        if (!(request instanceof AuthRequest)) {
            return false;
        }
        AuthRequest authRequest = (AuthRequest) request;
        String redirectUrl = authRequest.getAuthInfo() == null ? null
                : authRequest.getAuthInfo().getRedirectUrl();
        if (TextUtils.isEmpty(redirectUrl) || url == null || !url.startsWith(redirectUrl)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Bundle values = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter gives the first value, so a repeated name keeps only its first
            // occurrence.
            values.putString(name, uri.getQueryParameter(name));
        }
        LogUtil.d(TAG, "redirect# " + values.keySet());
        finishWithResult(this, authRequest.getListenerKey(), values);
        return true;
    }

    private class BrowserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the redirect page.
            return handleRedirect(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Checked here as well because shouldOverrideUrlLoading is not called for every load,
            // such as the one started by loadUrl.
            if (handleRedirect(url)) {
                view.stopLoading();
                return;
            }
            // Visibility must be set first, because setStep schedules further ticks only while the
            // bar is visible.
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setStep(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingBar.setVisibility(View.GONE);
        }
    }
}
