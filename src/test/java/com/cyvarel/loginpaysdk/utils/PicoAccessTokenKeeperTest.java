package com.cyvarel.loginpaysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    private static AccessInfo token(String accessToken, String expiresIn) {
        return AccessInfo.parseAccessTokenForUnity("{\"access_token\":\"" + accessToken + "\",\"expires_in\":\""
                + expiresIn + "\",\"refresh_token\":\"r-" + accessToken + "\",\"open_id\":\"o1\"}");
    }

    @Test
    public void stateFollowsTheStoredTokenAndItsExpiry() throws Exception {
        AccessInfo none = PicoAccessTokenKeeper.readAccessToken(context);
        assertNotNull(none);
        assertEquals("", none.getAccessToken());
        PicoAccessTokenKeeper.checkAndAction(context, listener);

        long before = System.currentTimeMillis();
        PicoAccessTokenKeeper.writeAccessToken(context, token("a1", "60"));
        AccessInfo stored = PicoAccessTokenKeeper.readAccessToken(context);
        assertEquals("o1", stored.getOpenId());
        assertEquals(60, stored.getExpiresTime());
        assertTrue(stored.getAccessTime() >= before);
        PicoAccessTokenKeeper.checkAndAction(context, listener);

        // expires_in counts in seconds from the write time
        PicoAccessTokenKeeper.writeAccessToken(context, token("a2", "1"));
        PicoAccessTokenKeeper.checkAndAction(context, listener);
        Thread.sleep(1100);
        PicoAccessTokenKeeper.checkAndAction(context, listener);

        // a token given without expiry is due for refresh at once
        PicoAccessTokenKeeper.writeAccessToken(context, token("a3", "0"));
        PicoAccessTokenKeeper.checkAndAction(context, listener);

        assertEquals("[not login, valid a1, valid a2, expired r-a2, expired r-a3]", states.toString());
    }

    @Test
    public void onlyAnUnknownTokenAnswerOrLogoutClearsIt() {
        PicoAccessTokenKeeper.writeAccessToken(context, token("a1", "60"));
        PicoAccessTokenKeeper.checkIfNeedClear(context, "NOTENOUGH");
        PicoAccessTokenKeeper.checkIfNeedClear(context, "");
        PicoAccessTokenKeeper.checkAndAction(context, listener);
        PicoAccessTokenKeeper.checkIfNeedClear(context, "TOKEN_NOT_EXIST");
        PicoAccessTokenKeeper.checkAndAction(context, listener);

        PicoAccessTokenKeeper.writeAccessToken(context, token("a2", "60"));
        PicoAccessTokenKeeper.clear(context);
        PicoAccessTokenKeeper.checkAndAction(context, listener);
        assertEquals("[valid a1, not login, not login]", states.toString());
    }
}
