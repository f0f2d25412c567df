/*
 * Checks the static helpers that turn server JSON answers into Android Bundles, SDK error codes
 * and rewritten JSON. Robolectric runs the tests so that Bundle and org.json work on the JVM. The
 * first test covers the bundle parser and the token parser for a success answer, a failure answer
 * and unparsable input. The second maps server sub-codes to SDK codes, and the third names numeric
 * codes and rewrites error JSON.
 */
package com.cyvarel.loginpaysdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.cyvarel.loginpaysdk.auth.AccessInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilTest {

    @Test
    public void bundleHoldsTheDataOnSuccessAndTheCodeOnFailure() {
        // A ret_code of "0" counts as success: the fields of data are copied flat into the bundle,
        // the numeric expires_in 7200 comes back as the string "7200", and ret_code itself is left
        // out.
        Bundle ok = ParseUtil.parseJsonToBundle("{\"ret_code\":\"0\",\"data\":{\"code\":\"c1\","
                + "\"access_token\":\"t1\",\"open_id\":\"o1\",\"expires_in\":7200}}");
        assertEquals("c1", ok.getString("code"));
        assertEquals("t1", ok.getString("access_token"));
        assertEquals("o1", ok.getString("open_id"));
        assertEquals("7200", ok.getString("expires_in"));
        assertNull(ok.getString("ret_code"));

        // Any other ret_code keeps ret_code and ret_msg and copies nothing from data.
        Bundle failed = ParseUtil.parseJsonToBundle("{\"ret_code\":\"2001\",\"ret_msg\":\"bad token\"}");
        assertEquals("2001", failed.getString("ret_code"));
        assertEquals("bad token", failed.getString("ret_msg"));
        assertNull(failed.getString("code"));

        assertEquals("t1", AccessInfo.parseAccessToken("{\"ret_code\":\"0\",\"data\":{\"access_token\":\"t1\"}}")
                .getAccessToken());
        // Without a ret_code the token parser returns null rather than an empty token.
        assertNull(AccessInfo.parseAccessToken("{\"ret_msg\":\"no code\"}"));

        // null, empty and malformed text all give the same failure bundle, with an empty ret_code
        // and a fixed message, so callers get a bundle rather than null.
        for (String broken : new String[]{null, "", "not json", "{broken"}) {
            Bundle bundle = ParseUtil.parseJsonToBundle(broken);
            assertEquals("", bundle.getString("ret_code"));
            assertEquals("Parse Json  Exception ！", bundle.getString("ret_msg"));
        }
    }

    @Test
    public void serverSubCodesMapToSdkCodes() {
        String[][] cases = {{"LACK_PARAMS", "15003"}, {"APP_ID_MCHID_NOT_MATCH", "15003"}, {"SIGNERROR", "15001"},
                {"NOAUTH", "15001"}, {"NOTENOUGH", "12003"}, {"NO_DATA", "12003"}, {"ORDER_NOT_EXIST", "13006"},
                {"ORDER_EXIST", "12007"}, {"PAY_CODE_NOT_EXIST", "12008"}, {"PAY_CODE_EXIST", "12009"},
                {"TOKEN_NOT_EXIST", "11001"}, {"OTHER", "OTHER"}, {"", ""}};
        // Several server codes share one SDK code, for example LACK_PARAMS and
        // APP_ID_MCHID_NOT_MATCH both give 15003. Unknown codes, including the empty string, pass
        // through unchanged.
        for (String[] c : cases) {
            assertEquals(c[0], c[1], ParseUtil.filterServiceErrorCode(c[0]));
        }
    }

    @Test
    public void codesAreNamedAndErrorsFormatted() throws Exception {
        assertEquals("REQUEST_SUCCESS", ParseUtil.getAuthConstantName("0"));
        assertEquals("ACCESS_TOKEN_INVALID", ParseUtil.getAuthConstantName("2003"));
        // A code with no named constant gives null.
        assertNull(ParseUtil.getAuthConstantName("9999"));
        assertEquals("BALANCE_NOT_ENOUGH", ParseUtil.getPayConstantName("12003"));

        // On success ret_code stays 0, ret_msg becomes the constant name, and the signature field
        // is removed from data.
        JSONObject ok = new JSONObject(ParseUtil.formatErrorJson(
                "{\"ret_code\":\"0\",\"data\":{\"open_id\":\"o1\",\"signature\":\"s\"}}"));
        assertEquals("0", ok.getString("ret_code"));
        assertEquals("REQUEST_SUCCESS", ok.getString("ret_msg"));
        assertEquals("o1", ok.getJSONObject("data").getString("open_id"));
        assertFalse(ok.getJSONObject("data").has("signature"));

        // An auth failure such as 2003 is reported under ret_code 5000, with the name of the
        // original code as its message. Input that is not JSON gives null.
        JSONObject failed = new JSONObject(ParseUtil.formatErrorJson("{\"ret_code\":\"2003\",\"ret_msg\":\"x\"}"));
        assertEquals("5000", failed.getString("ret_code"));
        assertEquals("ACCESS_TOKEN_INVALID", failed.getString("ret_msg"));
        assertNull(ParseUtil.formatErrorJson("not json"));
    }
}
