/*
 * Starts a PayPal payment. pay stores the order and a weak reference to the callback, then asks
 * PicoPay to create a PayPal order, passing a PaypalCallback that holds this payer and the
 * callback itself. When that reply reports success, the callback calls openBrowser. openBrowser
 * launches PayBrowserActivity with the returned URL and the order's business order number.
 * openBrowser reads order, so pay must have run on this instance first.
 */
package com.cyvarel.loginpaysdk.c.paypal;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay2.handler.PayHandler;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.cyvarel.loginpaysdk.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class PaypalPayer implements PayHandler {
    /** 支付成功状态 */
    public static final String STATUS_SUCCESS = "SUCCESS";
    /** 未支付 */
    public static final String STATUS_NOT_PAY = "NOTPAY";
    /** 交易关闭 */
    public static final String STATUS_CLOSED = "CLOSED";
    /** 转入退款 */
    public static final String STATUS_REFUND = "REFUND";
    /** 已撤销 */
    public static final String STATUS_REVOKED = "REVOKED";
    /** 已完成 */
    public static final String STATUS_FINISHED = "FINISHED";
    /** 支付失败 */
    public static final String STATUS_PAY_ERROR = "PAYERROR";
    /**
     * PayTAG
     */
    public static final String TAG = "b";

    private PayOrder order;
    public WeakReference<PayCallback> callbackRef;

    void openBrowser(Context context, String paypalUrl) {
        Intent intent = new Intent(context, PayBrowserActivity.class);
        intent.putExtra("key_url", paypalUrl);
        intent.putExtra("outTradeNo", this.order.getBusinessOrder());
        // The context comes from PayManager and need not be an Activity, and Android requires this
        // flag to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 有指定显示屏时在该屏上打开支付界面
        int launchDisplayId = DisplayUtils.getLaunchDisplayId(context);
        // Per the note above, -1 means no display is designated, so the activity opens on the
        // default display.
        if (launchDisplayId != -1) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setLaunchDisplayId(launchDisplayId);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }

        Log.i(TAG, "open paypal browser activity");
    }

    @Override
    public void pay(PayOrder payOrder, PayCallback callback) {
        this.order = payOrder;
        // Written before the request is sent, so the reference is in place before any reply can
        // arrive.
        this.callbackRef = new WeakReference<>(callback);
        PicoPay.getInstance(PayManager.getInstance().context).paypalOrder(this.order, new PaypalCallback(this, callback));
    }
}
