/*
 * Shows the PayPal payment page in a WebView and turns its outcome into a single PayCallback
 * result. onCreate loads the page URL from the intent. When the page navigates to the configured
 * callback URL, queryOrder asks the server for the order state, reports success or failure to the
 * callback held by the PayPal pay handler, and closes the activity. The reported flag is shared by
 * queryOrder and onDestroy, so only one of these paths reports. Closing the page before the
 * callback URL is reached reports a cancel; closing it after the query has started reports nothing
 * further.
 */
package com.cyvarel.loginpaysdk.type.paypal.webview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarel.loginpaysdk.c.paypal.PaypalPayer;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.pay.QueryOrderCallback;
import com.cyvarel.loginpaysdk.pay.model.QueryOrder;
import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.request.OrderQueryRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;

/**
 * PayPal 支付页面：加载 key_url，跳转到回调地址时查询订单 outTradeNo，
 * 结果通过 PaypalPayer 的 callbackRef 返回
 */
public class PayBrowserActivity extends Activity {

    private static final String TAG = "PayBrowserActivity";

    /**
     * The order number from the "outTradeNo" intent extra; it is the order queried once PayPal
     * returns to the callback URL.
     */
    private String outTradeNo;

    /**
     * Set once the order query has started or a result has been reported, so leaving the page
     * afterwards reports nothing more.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outTradeNo = getIntent().getStringExtra("outTradeNo");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // PayPal returns to the store's callback page once the user has approved or left
                if (url != null && url.startsWith(NetConfig.paypalCallbackUrl)) {
                    queryOrder();
                    // Returning true keeps the WebView from loading the callback page itself. The
                    // order query, not that page, decides what the app reports.
                    return true;
                }
                // Every other URL, including PayPal's own pages, is loaded by the WebView as
                // usual.
                return false;
            }
        });
        setContentView(webView);
        // The page URL comes from the "key_url" extra. It is loaded only after the client is set,
        // so the very first redirect is already watched.
        webView.loadUrl(getIntent().getStringExtra("key_url"));
    }

    /**
     * Runs at most once per activity. A repeated redirect to the callback page finds reported
     * already true and starts no second query.
     */
    private void queryOrder() {
        if (reported) {
            return;
        }
        reported = true;
        Log.i(TAG, "queryOrder: " + outTradeNo);
        // Both callbacks fetch the PayPal callback afresh when they report, and each ends by
        // finishing the activity. Because reported is already true, onDestroy then adds no cancel.
        OrderQueryRequest request = new OrderQueryRequest(getApplicationContext(), outTradeNo, null, new QueryOrderCallback() {
            @Override
            public void queryCallback(String code, QueryOrder order) {
                PayCallback callback = getCallback();
                if (callback != null) {
                    // Success needs an order whose trade state equals PaypalPayer.STATUS_SUCCESS.
                    // Any other state is reported as a failure, with that state as both the code
                    // and the message.
                    if (order != null && PaypalPayer.STATUS_SUCCESS.equals(order.getTradeState())) {
                        callback.onSuccess();
                    } else {
                        // A failed query has no order; its code is then the mapped error code.
                        String status = order != null ? order.getTradeState() : code;
                        callback.onPayFailure(PayManager.PayType.PAYPAL, status, status);
                    }
                }
                finishOnUiThread();
            }

            @Override
            public void exceptionCallBack(String errorMsg) {
                PayCallback callback = getCallback();
                if (callback != null) {
                    callback.onPayFailure(PayManager.PayType.PAYPAL, PayManager.ERROR_SERVER_NETWORK, errorMsg);
                }
                finishOnUiThread();
            }
        });
        new RequestServerManager().execute(request, null, request.getListener());
    }

    /**
     * The query callbacks may arrive off the main thread, so finish is posted through
     * runOnUiThread; on the UI thread it runs at once.
     */
    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * When callbackRef holds no callback, null comes back and every caller skips reporting.
     */
    private PayCallback getCallback() {
        PaypalPayer payer = (PaypalPayer) PayManager.getInstance().getPayHandler(PayManager.PayType.PAYPAL);
        return payer.callbackRef.get();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before PayPal returns to the callback page cancels the payment
        if (!reported) {
            reported = true;
            PayCallback callback = getCallback();
            if (callback != null) {
                // A cancel uses ERROR_PAYPAL_PAY_CANCEL as both the code and the message.
                callback.onPayFailure(PayManager.PayType.PAYPAL, PayManager.ERROR_PAYPAL_PAY_CANCEL, PayManager.ERROR_PAYPAL_PAY_CANCEL);
            }
        }
    }
}
