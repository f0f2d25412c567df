/*
 * Checks two things: how app credentials are chosen by device locale, and how the three service
 * hosts in NetConfig are resolved from a system property, a content provider and built-in
 * defaults. The NetConfig fields and the ConfigProviderStandin entries are static. They keep their
 * values from one test to the next, so they must be reset around each test.
 */
package com.cyvarel.loginpaysdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.standin.ConfigProviderStandin;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamsVerifierTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captures the default hosts for each test instance; reset writes them back so a test that
     * changes a host does not pass the change on to the next test.
     */
    private final String[] hosts = {NetConfig.loginHost, NetConfig.payHost, NetConfig.paypalCallbackUrl};

    /**
     * Running the same reset both before and after each test clears the system property, the
     * provider keys and the NetConfig hosts, whatever order the tests run in.
     */
    @Before
    @After
    public void reset() {
        System.clearProperty("lpconfigure.login_host");
        ConfigProviderStandin.put("paymentsdk", "login", null);
        ConfigProviderStandin.put("paymentsdk", "pay", null);
        ConfigProviderStandin.put("store", "paypal_cb_url", null);
        NetConfig.loginHost = hosts[0];
        NetConfig.payHost = hosts[1];
        NetConfig.paypalCallbackUrl = hosts[2];
    }

    /**
     * Re-runs init so that the AppConfig statics reflect the current qualifiers, then joins the
     * four values with spaces so one comparison checks them all.
     */
    private String loaded() {
        AppParamsVerifier.init(context);
        return AppConfig.appId + " " + AppConfig.appKey + " " + AppConfig.payKey + " " + AppConfig.merchantId;
    }

    @Test
    public void countryPicksTheDomesticOrForeignSet() {
        // "zh-rCN" sets language zh and region CN, which selects the domestic set.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("acme_app_cn acme_app_key_cn acme_pay_key_cn acme_mch_cn", loaded());
        assertTrue(AppParamsVerifier.hasRequiredParams() && AppParamsVerifier.hasPayParams());
        // no country on the device falls back to the domestic set
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("acme_app_cn acme_app_key_cn acme_pay_key_cn acme_mch_cn", loaded());
    }

    @Test
    public void developerSettingWinsOverProviderWhichWinsOverDefault() {
        // With no provider registered and no property set, verify leaves every host at its
        // default.
        InterfaceParamsVerifier.verify(context);
        assertEquals(hosts[0] + hosts[1] + hosts[2], NetConfig.loginHost + NetConfig.payHost + NetConfig.paypalCallbackUrl);

        // Once the provider is registered, a key it holds replaces only that host. The login host
        // and the callback URL keep their defaults while their keys are null.
        Robolectric.setupContentProvider(ConfigProviderStandin.class, ConfigProviderStandin.AUTHORITY);
        ConfigProviderStandin.put("paymentsdk", "pay", "http://provider/pay");
        InterfaceParamsVerifier.verify(context);
        assertEquals(hosts[0] + "http://provider/pay" + hosts[2],
                NetConfig.loginHost + NetConfig.payHost + NetConfig.paypalCallbackUrl);

        ConfigProviderStandin.put("paymentsdk", "login", "http://provider/oauth");
        ConfigProviderStandin.put("store", "paypal_cb_url", "http://provider/cb");
        // The system property beats the provider value for the login host, while the other two
        // hosts still come from the provider.
        System.setProperty("lpconfigure.login_host", "http://developer/oauth");
        InterfaceParamsVerifier.verify(context);
        assertEquals("http://developer/oauth http://provider/pay http://provider/cb",
                NetConfig.loginHost + " " + NetConfig.payHost + " " + NetConfig.paypalCallbackUrl);
    }
}
