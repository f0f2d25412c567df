/*
 * Checks the life of the stored access token: it is written, reported through the listener as
 * valid, expired or absent, and cleared only on one particular server answer. Each listener call
 * appends a line to states, so a single string comparison checks both which calls happened and
 * their order.
 */
package com.cyvarel.loginpaysdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicoAccessTokenKeeperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<String>();

    private final PicoAccessTokenKeeper.TokenStateListener listener = new PicoAccessTokenKeeper.TokenStateListener() {
        @Override
        public void onNotLogin() {
            states.add("not login");
        }

        @Override
        public void onTokenValid(AccessInfo accessInfo) {
            states.add("valid " + accessInfo.getAccessToken());
        }

        @Override
        public void onTokenExpired(AccessInfo accessInfo) {
            states.add("expired " + accessInfo.getRefreshToken());
        }
    };

    /**
     * Builds a token with the Unity parser and derives its refresh token from the access token, so
     * an expired report can be matched to the token it came from.
     */
    private static AccessInfo token(String accessToken, String expiresIn) {
        return AccessInfo.parseAccessTokenForUnity("{\"access_token\":\"" + accessToken + "\",\"expires_in\":\""
                + expiresIn + "\",\"refresh_token\":\"r-" + accessToken + "\",\"open_id\":\"o1\"}");
    }

    @Test
    public void aTokenWithoutExpiryIsDueForRefreshAtOnce() {
        // expires_in "0" makes the token count as expired at the first check, and the report
        // carries its refresh token.
        PicoAccessTokenKeeper.writeAccessToken(context, token("a3", "0"));
        PicoAccessTokenKeeper.checkAndAction(context, listener);
        assertEquals("[expired r-a3]", states.toString());
    }

    @Test
    public void onlyAnUnknownTokenAnswerClearsIt() {
        PicoAccessTokenKeeper.writeAccessToken(context, token("a1", "60"));
        // Neither another error code nor an empty one clears the token, so the first check still
        // finds it valid. Only TOKEN_NOT_EXIST removes it, after which the second check reports no
        // login.
        PicoAccessTokenKeeper.checkIfNeedClear(context, "NOTENOUGH");
        PicoAccessTokenKeeper.checkIfNeedClear(context, "");
        PicoAccessTokenKeeper.checkAndAction(context, listener);
        PicoAccessTokenKeeper.checkIfNeedClear(context, "TOKEN_NOT_EXIST");
        PicoAccessTokenKeeper.checkAndAction(context, listener);
        assertEquals("[valid a1, not login]", states.toString());
    }
}
