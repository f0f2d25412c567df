package com.cyvarel.loginpaysdk.pay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.cyvarel.loginpaysdk.c.util.ThreadPoolUtil;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.standin.AccountServerStandin;
import com.cyvarel.loginpaysdk.standin.ConfigProviderStandin;
import com.cyvarel.loginpaysdk.standin.PayServerStandin;
import com.cyvarel.loginpaysdk.usercenter.AuthorCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the pay tests: server stand-ins, the SDK set up on an activity, the test
 * user signed in through the SDK, and a recorder of pay results.
 */
final class PayStandins {

    final AccountServerStandin server;
    final Activity activity;

    PayStandins(boolean login) throws Exception {
        this(login, false);
    }

    /** paid: the pay server takes every payment, which only a test may set. */
    PayStandins(boolean login, final boolean paid) throws Exception {
        server = new AccountServerStandin().start();
        new PayServerStandin(server) {
            @Override
            protected boolean paid() {
                return paid;
            }
        };
        // The app as registered at the server, with the keys its manifest holds
        server.registerApp("acme_app_cn", "acme_app_key_cn", "acme_pay_key_cn", "acme_mch_cn");
        server.registerApp("acme_app_global", "acme_app_key_global", "acme_pay_key_global", "acme_mch_global");
        ConfigProviderStandin.install(server);
        PayManager.getInstance().init2(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        if (login) {
            Results signedIn = new Results();
            core.authorize(server.signIn(AccountServerStandin.TEST_ACCOUNT, AccountServerStandin.TEST_PASSWORD),
                    (ok, msg) -> signedIn.add(ok + " " + msg));
            assertEquals("true SUCCESS", signedIn.next());
        }
    }

    static PayOrder order(String tradeNo, String fee) {
        PayOrder order = new PayOrder();
        order.setBusinessOrder(tradeNo);
        order.setTotalFree(fee);
        order.setSubject("Gems " + tradeNo);
        order.setBody("100 gems");
        order.setFeeType("CNY");
        return order;
    }

    /** Waits until the SDK's request thread has run every chain started so far. */
    static void drainRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadPoolUtil.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
    }

    void stop() {
        server.stop();
    }

    /** Records every result it is given, as "type code msg", "code data" or "success". */
    static class Results implements PayCallback, PaySdkCallBack {
        private final BlockingQueue<String> values = new LinkedBlockingQueue<>();

        void add(String value) {
            values.add(value);
        }

        String next() throws InterruptedException {
            String value = values.poll(30, TimeUnit.SECONDS);
            assertNotNull("no result", value);
            return value;
        }

        @Override
        public void onSuccess() {
            add("success");
        }

        @Override
        public void onPayFailure(PayManager.PayType payType, String code, String msg) {
            add(payType + " " + code + " " + msg);
        }

        @Override
        public void callback(String code, String data) {
            add(code + " " + data);
        }

        @Override
        public void exceptionCallBack(String errorMsg) {
            add("exception " + errorMsg);
        }
    }
}
