package com.cyvarel.loginpaysdk.pay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.vr.pay.sdk.VrPay;
import com.cyvarel.loginpaysdk.pay.PayGroupAction;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Jobs 6, 7 and 8 from the host's side, on the server stand-ins (which answer unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * Set by each test so that tearDown can stop its server even after a failed assertion.
     */
    private PayStandins host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void picoPayEndsUnpaid() throws Exception {
        host = new PayStandins(true);
        PayStandins.Results results = new PayStandins.Results();
        PayManager.getInstance().pay(PayManager.PayType.PICO, PayStandins.order("job6", "100"), results);
        assertEquals("PICO 12003 NOTENOUGH", results.next());
    }

    @Test
    public void payGroupWithUserTokenEndsUnpaid() throws Exception {
        host = new PayStandins(true);
        PayStandins.Results results = new PayStandins.Results();
        String userToken = host.server.signIn("test_user", "test_password");
        PicoAccessTokenKeeper.checkAndAction(host.activity, new PayGroupAction(host.activity, userToken,
                PayStandins.order("job7", "100"), results, PayGroupAction.TYPE_BALANCE));
        assertEquals("12003 NOTENOUGH", results.next());
    }

    @Test
    public void paymentAppCancelReachesCallback() throws Exception {
        host = new PayStandins(true);
        PayStandins.Results results = new PayStandins.Results();
        PayManager.getInstance().pay(PayManager.PayType.ALIVR, PayStandins.order("job8", "100"), results);
        // pay passes the order request to the SDK's thread, and draining it makes sure the order
        // string has reached VrPay before it is read.
        PayStandins.drainRequests();
        assertTrue(VrPay.getLastOrderStr().contains("Gems+job8"));

        // Feeds the payment app's answer back through reportEvent; the test expects resultStatus
        // 6001 to reach the callback as ALIVR_PAY_CANNEL in both the code and the message.
        Bundle result = new Bundle();
        result.putString("result", "{\"resultStatus\":\"6001\",\"result\":\"\"}");
        PayManager.getInstance().reportEvent("pay", result);
        assertEquals("ALIVR ALIVR_PAY_CANNEL ALIVR_PAY_CANNEL", results.next());
    }

    @Test
    public void paypalPageLeftOrReturnedToStore() throws Exception {
        // The brand and the region setting decide which pay types the manager offers; these values
        // make PAYPAL available for the pay below.
        ShadowBuild.setBrand("Pico");
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "user_settings_initialized", "US");
        host = new PayStandins(true);
        PayStandins.Results results = new PayStandins.Results();
        PayOrder order = PayStandins.order("paypal1", "100");
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, order, results);
        PayStandins.drainRequests();
        // The order leads the SDK to start PayBrowserActivity, and the started intent is inspected
        // directly.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayBrowserActivity.class.getName(), intent.getComponent().getClassName());

        // Leaving the page before PayPal returns cancels
        Robolectric.buildActivity(PayBrowserActivity.class, intent).setup().destroy();
        // Destroying the page before any redirect reports the PayPal cancel code as both the code
        // and the message.
        assertEquals("PAYPAL " + PayManager.ERROR_PAYPAL_PAY_CANCEL + " " + PayManager.ERROR_PAYPAL_PAY_CANCEL,
                results.next());

        // The browser's part: the PayPal page answers with the redirect to the store's page
        ActivityController<PayBrowserActivity> page = Robolectric.buildActivity(PayBrowserActivity.class, intent).setup();
        // The page's WebView is taken as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("key_url"), shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("key_url")).openConnection();
        conn.setInstanceFollowRedirects(false);
        String location = conn.getHeaderField("Location");
        // The client takes over that URL (it returns true), and the flow then ends with NOTPAY as
        // both the code and the data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location));
        assertEquals("PAYPAL NOTPAY NOTPAY", results.next());
    }
}
