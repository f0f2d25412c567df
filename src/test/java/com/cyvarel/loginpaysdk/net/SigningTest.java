package com.cyvarel.loginpaysdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.request.AccessCodeRequest;
import com.cyvarel.loginpaysdk.request.AccessTokenRequest;
import com.cyvarel.loginpaysdk.request.ParseUtil;
import com.cyvarel.loginpaysdk.standin.AccountServerStandin;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    /**
     * Robolectric application context, passed to HttpManager and to the request classes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountServerStandin server;
    private String loginHost;

    @Before
    public void setUp() throws Exception {
        server = new AccountServerStandin().start();
        server.registerApp("app1", "key1", "pay1", "mch1");
        // The old host is read before it is overwritten on the next line.
        loginHost = NetConfig.loginHost;
        NetConfig.loginHost = server.loginHost();
        AppConfig.appId = "app1";
        AppConfig.appKey = "key1";
        AppConfig.scope = "get_user_info";
        AppConfig.payKey = "pay1";
    }

    @After
    public void tearDown() {
        server.stop();
        NetConfig.loginHost = loginHost;
    }

    /**
     * Returns only the sign entry of the map that validateSign builds from params, with the key
     * given under the name HttpManager.APP_SECRET_NAME.
     */
    private static String sign(Map<String, Object> params, String key) throws Exception {
        return (String) Utility.validateSign(params, HttpManager.APP_SECRET_NAME, key).get("sign");
    }

    @Test
    public void signCoversSortedNonEmptyValuesAndTheKey() throws Exception {
        // params holds an int, the order b then a, and an empty value, while reordered has a then
        // b, the int as a string and no empty entry; equal signatures show that none of these
        // differences count.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("b", 2);
        params.put("a", "x y&z");
        params.put("empty", "");
        Map<String, Object> reordered = new LinkedHashMap<String, Object>();
        reordered.put("a", "x y&z");
        reordered.put("b", "2");
        assertEquals(sign(params, "k"), sign(reordered, "k"));
        assertTrue(sign(params, "k").matches("[0-9A-F]{32}"));
        // Changing only the key changes the signature, so the key is part of what is signed.
        assertNotEquals(sign(params, "k"), sign(params, "k2"));
        Map<String, Object> signed = Utility.validateSign(params, HttpManager.APP_SECRET_NAME, "k");
        // The returned map holds no secret entry, and the caller's params gain no sign entry.
        assertFalse(signed.containsKey(HttpManager.APP_SECRET_NAME));
        assertFalse(params.containsKey("sign"));
    }

    @Test
    public void answersAreCheckedWithThePayKey() throws Exception {
        JSONObject json = new JSONObject().put("ret_code", "SUCCESS").put("result_code", "SUCCESS")
                .put("balance_res", "Y");
        server.signWithPayKey(json, "app1");
        assertTrue(ParseUtil.isValidSignedResponse(json));
        // The same answer fails under another AppConfig.payKey, so the check depends on the pay
        // key.
        AppConfig.payKey = "other";
        assertFalse(ParseUtil.isValidSignedResponse(json));
        AppConfig.payKey = "pay1";
        // Editing a field after signing must break the check.
        json.put("balance_res", "N");
        assertFalse(ParseUtil.isValidSignedResponse(json));
        // Re-signed with result_code FAIL, the signature alone still verifies, yet
        // isValidSignedResponse refuses it because the result is not a success.
        server.signWithPayKey(json.put("result_code", "FAIL"), "app1");
        assertTrue(Utility.validateSign(json));
        assertFalse(ParseUtil.isValidSignedResponse(json));
    }

    @Test
    public void getRequestsCarryTheirParamsInTheQuery() {
        PicoParameters params = new PicoParameters("");
        params.put("open_id", "o1");
        params.put("access_token", "unknown");
        String reply = HttpManager.request(context, server.loginHost() + "/userInfo", "GET", params);
        assertTrue(reply, reply.contains("ret_code"));
    }

    @Test
    public void serverTakesOnlyRequestsTheSdkSigned() {
        String userToken = server.signIn(AccountServerStandin.TEST_ACCOUNT, AccountServerStandin.TEST_PASSWORD);
        AppConfig.appKey = "wrong";
        try {
            new AccessCodeRequest(context, userToken, new AccessTokenRequest(context, null)).execute(userToken);
            fail();
        } catch (PicoException e) {
            assertEquals("1002,SIGN_ERROR", e.getMessage());
        }
    }
}
