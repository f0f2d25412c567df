/*
 * Sends a payment request to one of five payment handlers after checking that the chosen type is
 * offered for this device and region. A single shared instance is set up by init2, which stores
 * the application context and registers a LifecycleTracker so the top Activity can be read later;
 * pay and getSupportedTypes throw until that has happened. The handler table is static and filled
 * once at class load, while the offered types are recomputed on each call.
 */
package com.cyvarel.loginpaysdk.pay2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyvarel.loginpaysdk.pay.PayConstant;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay2.ali.AliPayment;
import com.cyvarel.loginpaysdk.alivr.AlivrPayment;
import com.cyvarel.loginpaysdk.alivr.CallbackHolder;
import com.cyvarel.loginpaysdk.pay2.handler.PayHandler;
import com.cyvarel.loginpaysdk.c.paypal.PaypalPayer;
import com.cyvarel.loginpaysdk.c.pico.PicoPayer;
import com.cyvarel.loginpaysdk.c.util.DeviceUtil;
import com.cyvarel.loginpaysdk.pay2.wx.WxPayment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付管理器
 */
public class PayManager {

    public static final String ERROR_SERVER_NETWORK = "SERVER_NETWORK_ERROR";

    public static final String ERROR_ALIVR_PAY_FAILURE = "ALIVR_PAY_FAILURE";
    public static final String ERROR_ALIVR_PAY_CANCEL = "ALIVR_PAY_CANNEL";
    public static final String ERROR_PAYPAL_PAY_CANCEL = "AYPAL_PAY_CANNEL";

    private static final String TAG = "f";
    public Context context;
    /**
     * Shared by every caller and filled by the static block below with one handler per enum value;
     * pay only reads from it.
     */
    private static Map<PayType, PayHandler> paymentHandlers = new HashMap<PayType, PayHandler>();

    static {
        paymentHandlers.put(PayType.ALIVR, new AlivrPayment());
        paymentHandlers.put(PayType.PICO, new PicoPayer());
        paymentHandlers.put(PayType.ALI, new AliPayment());
        paymentHandlers.put(PayType.WX, new WxPayment());
        paymentHandlers.put(PayType.PAYPAL, new PaypalPayer());
    }

    /**
     * 支付工具生命周期回调，可以获取顶层的activity
     */
    private LifecycleTracker lifecycleCallbacks = new LifecycleTracker();

    private PayType[] domesticPayTypes = new PayManager.PayType[]{PayType.ALIVR, PayType.PICO};
    private PayType[] overseasPayTypes = new PayManager.PayType[]{PayType.PAYPAL, PayType.PICO};
    private PayType[] paypalPayTypes = new PayManager.PayType[]{PayType.PAYPAL, PayType.PICO};

    private PayType[] defaultPayTypes = new PayManager.PayType[]{PayType.ALIVR, PayType.WX, PayType.PICO};

    private PayManager() {
    }

    public static PayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Context is set only by init2, so a null context means init2 has not run, and this throws
     * IllegalArgumentException instead of returning.
     */
    private void checkInitialized() {
        if (context == null) {
            throw new IllegalArgumentException("Use PvrPay,you must call #init() method first");
        }
    }


    /**
     * Null until the registered tracker receives its first Activity callback after init2.
     */
    public Activity getCurrentActivity() {
        return lifecycleCallbacks.activity;
    }

    public PayHandler getPayHandler(PayType type) {
        return paymentHandlers.get(type);
    }

    /**
     * 初始化
     * @param application
     */
    public void init2(Application application) {
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 支付
     *
     * @param type     支付类型：PICO、ALI、ALIVR、WX、PAYPAL
     * @param order    订单信息
     * @param callback 第三方回调
     */
    public synchronized void pay(PayType type, PayOrder order, PayCallback callback) {
        // Checks run in this order: initialization, a null type (thrown), support on this device,
        // then the handler lookup; only the last two report through the callback, and only when it
        // is non-null.
        checkInitialized();
        if (type == null) {
            throw new IllegalArgumentException("call #pay method,payType must not be null");
        }
        Log.i(TAG, "pay: type=" + type.name());
        // A type with a handler can still be refused here: on a non-Pico device the offered list
        // is ALIVR, WX, PICO, so pay(ALI, ...) ends in onPayFailure(ALI, PAY_TYPE_NOT_SUPPORT,
        // ...).
        if (!isSupported(type)) {
            Log.w(TAG, "pay: nonsupport pay Type !!! please call #getSupportType get types that support");
            if (callback != null) {
                callback.onPayFailure(type, PayConstant.PAY_TYPE_NOT_SUPPORT, "nonsupport pay Type !!!");
            }
            return;
        }

        PayHandler payHandler = paymentHandlers.get(type);
        if (payHandler == null) {
            Log.w(TAG, "pay: there is no this way of " + type.name());
            if (callback != null) {
                callback.onPayFailure(type, PayConstant.PAY_TYPE_NOT_SUPPORT, "nonsupport pay Type !!");
            }
            return;
        }
        payHandler.pay(order, callback);
    }

    public void reportEvent(String eventType, Bundle extras) {
        CallbackHolder.dispatchResponse(eventType, extras);
    }

    private boolean isSupported(PayType type) {
        List<PayType> payTypes = getSupportedTypes();
        return payTypes != null && payTypes.contains(type);
    }

    /**
     * 获取当前环境支持的支付类型
     *
     * @return 支持的支付类型列表
     */
    public List<PayType> getSupportedTypes() {
        checkInitialized();
        // A Pico device in China gives ALIVR and PICO, in Japan or any other region PAYPAL and
        // PICO; any non-Pico device gives ALIVR, WX and PICO.
        PayType[] array =
                DeviceUtil.isPicoDevice() ? (DeviceUtil.isChinaRegion(context) ? domesticPayTypes :
                        (DeviceUtil.isJapanRegion(context) ? paypalPayTypes : overseasPayTypes)) :
                        defaultPayTypes;
        // Arrays.asList returns a fixed-size view backed by the field array, so add and remove
        // throw, and a set() on it would change the list for later calls.
        return Arrays.asList(array);
    }

    /**
     * 支付类型
     */
    public enum PayType {
        PICO, //Pico支付
        ALI, // 支付宝支付
        ALIVR, //阿里VR支付
        WX, // 微信支付
        PAYPAL, // paypal支付
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PayManager INSTANCE = new PayManager();
    }
}
