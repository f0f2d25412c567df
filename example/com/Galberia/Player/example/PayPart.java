/*
 * Drives PayManager, as the game would, through each pay type and prints every SDK result through
 * Printer. run starts the account server through LoginPart.startServer, attaches PayServerStandin
 * and initialises PayManager with the Application. It then logs in through LoginPart.logIn, runs
 * the pay steps in order and ends with one payment after logout. Each payment goes through pay,
 * which replaces the printer field, starts the payment and waits with LoginPart.waitForSdk, so one
 * step's output is printed before the next step starts. payGroup bypasses PayManager and runs
 * PayGroupAction through PicoAccessTokenKeeper.checkAndAction.
 */
package com.Galberia.Player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.vr.pay.sdk.VrPay;
import com.cyvarel.loginpaysdk.UnityInterface;
import com.cyvarel.loginpaysdk.pay.PayGroupAction;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.standin.AccountServerStandin;
import com.cyvarel.loginpaysdk.standin.PayServerStandin;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The pay part (jobs 6-8): PayManager as the game calls it, over the account/pay server stand-in
 * (which answers unpaid) and the VR payment app's SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPart {
    private AccountServerStandin server;
    private PayManager payManager;
    private Application application;
    /** The callback of the current payment; the SDK keeps only a weak reference to it. */
    private Printer printer;

    @Test
    public void run() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = LoginPart.startServer(application);
        // Built for its effect on server; the object itself is not kept.
        new PayServerStandin(server);
        payManager = PayManager.getInstance();
        // init2 runs before currentActivity is set and before login.
        payManager.init2(application);
        // logIn reads this Activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            System.out.println("[pay] log in through the SDK first:");
            UnityInterface unity = LoginPart.logIn(server);
            // The user-center app's answer comes back through the main looper, then the token request
            LoginPart.waitForSdk();
            // Printed before paypalPay changes the brand and region, so it can be compared with
            // the list printed there.
            System.out.println("[pay] supported types: " + payManager.getSupportedTypes());
            picoPay();
            payCodePay();
            alivrPay();
            otherTypes();
            payGroup();
            paypalPay();
            unity.logout();
            // Runs after logout and shows how an order is handled when no user is logged in.
            pay("[pay not logged in]", PayManager.PayType.PICO, order("order-7", "100"));
        } finally {
            server.stop();
        }
    }

    private void picoPay() throws Exception {
        pay("[pay PICO]", PayManager.PayType.PICO, order("order-1", "100"));
    }

    private void payCodePay() throws Exception {
        // The total fee is null; this order carries a pay code instead.
        PayOrder order = order("order-2", null);
        order.setPayCode("GEMS_100");
        pay("[pay PICO, pay code]", PayManager.PayType.PICO, order);
    }

    /** ALIVR: the order string reaches the payment app, whose answer the host reports back. */
    private void alivrPay() throws Exception {
        pay("[pay ALIVR]", PayManager.PayType.ALIVR, order("order-3", "100"));
        System.out.println("[pay ALIVR] payment app got orderStr: " + VrPay.getLastOrderStr());
        Bundle result = new Bundle();
        result.putString("result", "{\"resultStatus\":\"6001\",\"memo\":\"user cancelled\",\"result\":\"\"}");
        System.out.println("[pay ALIVR] payment app reports resultStatus 6001");
        // Sends the payment app's answer to the SDK as a "pay" event, with the JSON under the key
        // "result".
        payManager.reportEvent("pay", result);
    }

    private void otherTypes() throws Exception {
        pay("[pay WX]", PayManager.PayType.WX, order("order-4", "100"));
        // Both types get the same business order, order-4.
        pay("[pay ALI]", PayManager.PayType.ALI, order("order-4", "100"));
    }

    /** Pay with a user token the game holds: create an order, or check the balance first. */
    private void payGroup() throws Exception {
        // This user token comes straight from the account server, not from the stored login.
        String userToken = server.signIn(AccountServerStandin.TEST_ACCOUNT, AccountServerStandin.TEST_PASSWORD);
        // Kept in the field while the SDK works. A local variable could be collected before the
        // result arrives, because the SDK holds it only weakly.
        printer = new Printer("[pay group TYPE_ORDER]");
        // TYPE_ORDER and TYPE_BALANCE differ only in the last argument and the order id, and each
        // is awaited before the next starts.
        PicoAccessTokenKeeper.checkAndAction(application, new PayGroupAction(application, userToken,
                order("order-5", "100"), printer, PayGroupAction.TYPE_ORDER));
        LoginPart.waitForSdk();
        printer = new Printer("[pay group TYPE_BALANCE]");
        PicoAccessTokenKeeper.checkAndAction(application, new PayGroupAction(application, userToken,
                order("order-6", "100"), printer, PayGroupAction.TYPE_BALANCE));
        LoginPart.waitForSdk();
    }

    /** On a Pico device outside China: PayPal in the SDK's browser; the host plays the page. */
    private void paypalPay() throws Exception {
        // The brand and the user_settings_initialized global setting stay changed for the rest of
        // run, including the payment after logout.
        ShadowBuild.setBrand("Pico");
        Settings.Global.putString(application.getContentResolver(), "user_settings_initialized", "US");
        System.out.println("[pay PAYPAL] Pico device, region US, supported types: " + payManager.getSupportedTypes());
        pay("[pay PAYPAL]", PayManager.PayType.PAYPAL, order("order-8", "100"));
        Intent intent = shadowOf(application).getNextStartedActivity();
        PayBrowserActivity page = Robolectric.buildActivity(PayBrowserActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content frame, so the page must add it as
        // its first view; otherwise the cast fails.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("[pay PAYPAL] " + intent.getComponent().getShortClassName() + " loads "
                + shadowOf(webView).getLastLoadedUrl());
        // Opened without following redirects. getHeaderField sends the request and reads Location
        // from the response.
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        conn.setInstanceFollowRedirects(false);
        String location = conn.getHeaderField("Location");
        System.out.println("[pay PAYPAL] PayPal page redirects to " + location);
        // Passed to the WebViewClient as the WebView would pass it. waitForSdk then lets any
        // resulting work finish before finishing is checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        LoginPart.waitForSdk();
        System.out.println("[pay PAYPAL] browser finishing=" + page.isFinishing());
    }

    private void pay(String label, PayManager.PayType type, PayOrder order) throws Exception {
        // Replaces the previous printer, so the SDK's weak reference to the older one may clear.
        printer = new Printer(label);
        payManager.pay(type, order, printer);
        LoginPart.waitForSdk();
    }

    private static PayOrder order(String businessOrder, String totalFee) {
        // Every order is for "100 gems" in CNY; only the business order and the fee vary.
        // setTotalFree stores the fee, and a null fee passes through unchanged.
        PayOrder order = new PayOrder();
        order.setBusinessOrder(businessOrder);
        order.setTotalFree(totalFee);
        order.setSubject("100 gems");
        order.setBody("A pack of 100 gems");
        order.setFeeType("CNY");
        return order;
    }

    /** Prints every result the SDK gives back, labelled. */
    private static class Printer implements PayCallback, PaySdkCallBack {
        /**
         * Printed at the start of every line, so each result can be traced to its pay step.
         */
        private final String label;

        Printer(String label) {
            this.label = label;
        }

        /**
         * One object implements both interfaces, so it can be passed to PayManager.pay and to
         * PayGroupAction alike.
         */
        @Override
        public void onSuccess() {
            System.out.println(label + " onSuccess()");
        }

        @Override
        public void onPayFailure(PayManager.PayType payType, String code, String msg) {
            System.out.println(label + " onPayFailure(" + payType + ", " + code + ", " + msg + ")");
        }

        @Override
        public void callback(String code, String data) {
            System.out.println(label + " callback(" + code + ", " + data + ")");
        }

        @Override
        public void exceptionCallBack(String errorMsg) {
            System.out.println(label + " exceptionCallBack(" + errorMsg + ")");
        }
    }
}
