/*
 * Entry point for payments and payment-app orders. Each method wraps the order and callback in its
 * own Action class and hands it to PicoAccessTokenKeeper.checkAndAction, together with the
 * application context. The PaySdkCallBack given is passed into that Action.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

/**
 * Pico 支付入口：按本地 token 的状态执行对应的支付 Action
 */
public class PicoPay {

    private final Context context;

    private PicoPay(Context context) {
        // Storing the application context means a PicoPay never keeps the caller's Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Holds only the application context, so each call gives a fresh, cheap instance.
     */
    public static PicoPay getInstance(Context context) {
        return new PicoPay(context);
    }

    /**
     * 支付；订单设置了支付码时按支付码支付
     */
    public void pay(PayOrder payOrder, PaySdkCallBack callBack) {
        // Any non-empty pay code selects PayCodeAction; null or "" falls through to PayAction. A
        // null payOrder throws here.
        if (!TextUtils.isEmpty(payOrder.getPayCode())) {
            PicoAccessTokenKeeper.checkAndAction(context, new PayCodeAction(callBack, payOrder, context));
        } else {
            PicoAccessTokenKeeper.checkAndAction(context, new PayAction(callBack, payOrder, context));
        }
    }

    /**
     * 支付宝 VR 下单
     */
    public void alivrOrder(PayOrder payOrder, PaySdkCallBack callBack) {
        PicoAccessTokenKeeper.checkAndAction(context, new AliOrderAction(callBack, payOrder, context));
    }

    /**
     * PayPal 下单
     */
    public void paypalOrder(PayOrder payOrder, PaySdkCallBack callBack) {
        PicoAccessTokenKeeper.checkAndAction(context, new PaypalOrderAction(callBack, payOrder, context));
    }
}
