package com.cyvarel.loginpaysdk.pay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.cyvarel.loginpaysdk.alivr.AlivrPayer;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.pay.PayGroupAction;
import com.cyvarel.loginpaysdk.pay.QueryOrderCallback;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.pay.model.QueryOrder;
import com.cyvarel.loginpaysdk.pay2.PayManager.PayType;
import com.cyvarel.loginpaysdk.request.AliOrderRequest;
import com.cyvarel.loginpaysdk.request.BalanceRequest;
import com.cyvarel.loginpaysdk.request.BaseRequest;
import com.cyvarel.loginpaysdk.request.OrderQueryRequest;
import com.cyvarel.loginpaysdk.request.PayPalOrderRequest;
import com.cyvarel.loginpaysdk.request.RequestServerManager;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The rules the pay jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void supportedTypesFollowDeviceAndRegion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayManager manager = PayManager.getInstance();
        // After init2, with the default Robolectric build and no region setting, the list is
        // ALIVR, WX and PICO.
        manager.init2(app);
        assertEquals(Arrays.asList(PayType.ALIVR, PayType.WX, PayType.PICO), manager.getSupportedTypes());

        // Once the brand is set, the region setting alone picks the list: cn gives ALIVR, while JP
        // and DE give PAYPAL, and PICO is in every list.
        ShadowBuild.setBrand("pico");
        Settings.Global.putString(app.getContentResolver(), "user_settings_initialized", "cn");
        assertEquals(Arrays.asList(PayType.ALIVR, PayType.PICO), manager.getSupportedTypes());
        Settings.Global.putString(app.getContentResolver(), "user_settings_initialized", "JP");
        assertEquals(Arrays.asList(PayType.PAYPAL, PayType.PICO), manager.getSupportedTypes());
        Settings.Global.putString(app.getContentResolver(), "user_settings_initialized", "DE");
        assertEquals(Arrays.asList(PayType.PAYPAL, PayType.PICO), manager.getSupportedTypes());

        // A type the region does not offer is refused; a supported one needs a signed-in user
        PayStandins.Results results = new PayStandins.Results();
        // The region is still DE, so ALIVR fails the type check with 14001, while PICO passes it
        // and stops at the login check; results arrive in call order.
        manager.pay(PayType.ALIVR, new PayOrder(), results);
        manager.pay(PayType.PICO, new PayOrder(), results);
        assertEquals("ALIVR 14001 nonsupport pay Type !!!", results.next());
        assertEquals("PICO 11001 NOT_LOGIN", results.next());
    }

    @Test
    public void zeroAmountSkipsBalanceCheck() {
        // payHost is static, so the old value is saved here and restored in the finally block.
        String payHost = NetConfig.payHost;
        // Nothing listens here, so any request fails
        NetConfig.payHost = "http://127.0.0.1:1";
        try {
            PayOrder order = new PayOrder();
            // Each of 0, 0.0 and 0.00 returns 12004 with no request sent; otherwise the
            // unreachable host would make execute throw.
            for (String zero : new String[]{"0", "0.0", "0.00"}) {
                order.setTotalFree(zero);
                assertEquals("12004", new BalanceRequest(RuntimeEnvironment.getApplication(), order, null).execute(null));
            }
            // 0.000 does not take the shortcut, so the request goes out, fails to connect and
            // throws PicoException.
            order.setTotalFree("0.000");
            try {
                new BalanceRequest(RuntimeEnvironment.getApplication(), order, null).execute(null);
                fail("0.000 must be checked at the server");
            } catch (PicoException expected) {
            }
        } finally {
            NetConfig.payHost = payHost;
        }
    }

    @Test
    public void payResultsMapToCodes() throws Exception {
        PayStandins.Results results = new PayStandins.Results();
        // An exception given to the pay listener reaches exceptionCallBack, so Results records it
        // with the exception prefix and the message unchanged.
        RequestListener listener = new RequestServerManager.PayRequestListener(results);
        listener.onException(new PicoException("Network Exception,please check the network connection"));
        assertEquals("exception Network Exception,please check the network connection", results.next());
    }

    /** A chain step that logs its input and passes on its output, or throws. */
    private static class Step extends BaseRequest {
        /**
         * Shared by every step of a chain, so the order of the entries is the order in which the
         * steps ran.
         */
        final List<String> log;
        final String name;
        /**
         * A null output makes handle throw instead of returning.
         */
        final String output;

        /**
         * next is passed to BaseRequest, which links this step to the one after it.
         */
        Step(List<String> log, String name, String output, BaseRequest next) {
            super(next);
            this.log = log;
            this.name = name;
            this.output = output;
        }

        @Override
        public RequestListener getListener() {
            // No listener is needed, because the test calls execute directly and reads its result
            // or its exception.
            return null;
        }

        @Override
        protected boolean isValid(String resp) {
            // Only the exact string invalid is refused; the test shows that a refused output ends
            // the chain with null.
            return !"invalid".equals(resp);
        }

        @Override
        protected String handle(String arg) {
            // The step logs before it can fail, so a failing step still appears in the log.
            log.add(name + "(" + arg + ")");
            if (output == null) {
                throw new PicoException(name + " failed");
            }
            return output;
        }
    }

    @Test
    public void chainStopsAtFirstFailingStep() {
        List<String> log = new ArrayList<>();
        // a passes x to b and b throws, so c never runs; the log holds a(in) and b(x), and b's
        // exception reaches the caller.
        BaseRequest chain = new Step(log, "a", "x", new Step(log, "b", null, new Step(log, "c", "y", null)));
        try {
            chain.execute("in");
            fail();
        } catch (PicoException e) {
            assertEquals("b failed", e.getMessage());
        }
        assertEquals(Arrays.asList("a(in)", "b(x)"), log);

        log.clear();
        // a's output fails isValid, so execute returns null and b is never called.
        assertNull(new Step(log, "a", "invalid", new Step(log, "b", "x", null)).execute("in"));
        assertEquals(Arrays.asList("a(in)"), log);
        // b's output x goes to c, whose output y is what execute returns, because it comes from
        // the last step.
        assertEquals("y", new Step(log, "b", "x", new Step(log, "c", "y", null)).execute("in"));
    }

    /**
     * Builds the Bundle the tests give to onResponse, holding the JSON text under the result key.
     */
    private static Bundle payAppResult(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("result", json);
        return bundle;
    }

    @Test
    public void paymentAppResultCodes() throws Exception {
        PayStandins.Results results = new PayStandins.Results();
        // The payer runs on a plain activity with an empty order and reports through results.
        AlivrPayer payer = new AlivrPayer(Robolectric.buildActivity(Activity.class).get(), new PayOrder(), results);
        // resultStatus 4000 reaches the callback as ALIVR_PAY_FAILURE in both the code and the
        // message.
        payer.onResponse("pay", payAppResult("{\"resultStatus\":\"4000\"}"));
        assertEquals("ALIVR ALIVR_PAY_FAILURE ALIVR_PAY_FAILURE", results.next());
        // Success whose signature does not verify against the payment app's key
        String paid = new JSONObject().put("alipay_trade_app_pay_response", "{\"code\":\"10000\"}")
                .put("sign", "AAAA").put("sign_type", "RSA2").toString();
        // resultStatus 9000 alone does not make the payer report success when the embedded
        // signature does not verify.
        payer.onResponse("pay", payAppResult(new JSONObject().put("resultStatus", "9000").put("result", paid).toString()));
        assertEquals("ALIVR ALIVR_PAY_FAILURE ALIVR_PAY_FAILURE", results.next());
        // A null Bundle also ends in a reported failure rather than an exception.
        payer.onResponse("pay", null);
        assertEquals("ALIVR ALIVR_PAY_FAILURE ALIVR_PAY_FAILURE", results.next());
    }

    /**
     * Copies every field of json into a map and signs it with the current AppConfig.payKey under
     * the secret name app_secret. It then adds the sign field to the caller's json object itself
     * and returns its text.
     */
    private static String signed(JSONObject json) throws Exception {
        Map<String, Object> fields = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, json.get(key));
        }
        return json.put("sign", Utility.validateSign(fields, "app_secret", AppConfig.payKey).get("sign")).toString();
    }

    @Test
    public void signedOrderQueryCountsOnlyWhenSignatureHolds() throws Exception {
        // Both signed() and the request's check read this static key, which is not restored after
        // the test.
        AppConfig.payKey = "acme_pay_key_global";
        List<String> got = new ArrayList<>();
        // Only the listener is driven, with four answers; the callback records the code and the
        // trade state, or null when no order is passed.
        OrderQueryRequest request = new OrderQueryRequest(RuntimeEnvironment.getApplication(), "o1", null,
                new QueryOrderCallback() {
                    @Override
                    public void queryCallback(String code, QueryOrder order) {
                        got.add(code + " " + (order == null ? null : order.getTradeState()));
                    }

                    @Override
                    public void exceptionCallBack(String errorMsg) {
                        got.add("exception " + errorMsg);
                    }
                });
        JSONObject answer = new JSONObject().put("ret_code", "SUCCESS").put("result_code", "SUCCESS")
                .put("out_trade_no", "o1").put("trade_state", "NOTPAY");
        String good = signed(answer);
        // In order: the valid NOTPAY answer gives 13000 NOTPAY; text edited to SUCCESS after
        // signing fails the check and gives an empty code with no order; a signed FAIL with
        // ORDER_NOT_EXIST gives 13006; an empty reply gives 14004.
        request.getListener().onComplete(good);
        request.getListener().onComplete(good.replace("NOTPAY", "SUCCESS"));
        request.getListener().onComplete(signed(answer.put("result_code", "FAIL").put("sub_code", "ORDER_NOT_EXIST")));
        request.getListener().onComplete("");
        assertEquals(Arrays.asList("13000 NOTPAY", " null", "13006 null", "14004 null"), got);
    }

    @Test
    public void emptyOrderRepliesReportAFailure() throws Exception {
        PayStandins.Results results = new PayStandins.Results();
        // Both order requests are built with null arguments and only their listeners are used; an
        // empty or null reply reaches the pay callback as 14004 in both the code and the data.
        new AliOrderRequest(RuntimeEnvironment.getApplication(), null, null, null, null, results).getListener().onComplete("");
        assertEquals("14004 14004", results.next());
        new PayPalOrderRequest(RuntimeEnvironment.getApplication(), null, null, null, null, results).getListener().onComplete(null);
        assertEquals("14004 14004", results.next());
    }

    @Test
    public void picoPayReachesSuccessWhenPaid() throws Exception {
        PayStandins host = new PayStandins(true, true);
        try {
            PayStandins.Results results = new PayStandins.Results();
            // An order with an amount ends in onSuccess.
            PayManager.getInstance().pay(PayType.PICO, PayStandins.order("paid1", "100"), results);
            assertEquals("success", results.next());
            // An order with no fee but with a pay code also ends in onSuccess.
            PayOrder withCode = PayStandins.order("paid2", null);
            withCode.setPayCode("GEMS_100");
            PayManager.getInstance().pay(PayType.PICO, withCode, results);
            assertEquals("success", results.next());
            // The PayGroupAction route with TYPE_ORDER reports through the PaySdkCallBack form, as
            // code 12000 with PAY_SUCCESS.
            PicoAccessTokenKeeper.checkAndAction(host.activity, new PayGroupAction(host.activity,
                    host.server.signIn("test_user", "test_password"), PayStandins.order("paid3", "100"), results,
                    PayGroupAction.TYPE_ORDER));
            assertEquals("12000 PAY_SUCCESS", results.next());
        } finally {
            // The host is local to this test, so it is stopped here rather than by a tearDown.
            host.stop();
        }
    }
}
