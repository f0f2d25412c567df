/*
 * Checks how the verifier picks a user center app that may be present as a service, as a content
 * provider or as both, and how it reports the package name and supported API level. The standin
 * registrations stay on the application for the rest of the test, so each step builds on the one
 * before.
 */
package com.cyvarel.loginpaysdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cyvarel.loginpaysdk.standin.UserCenterStandin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterVerifierTest {

    @Test
    public void choosesBetweenProviderAndService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is installed yet, so no info is returned.
        assertNull(new UserCenterVerifier().getUserCenterInfo(app));

        // Only the service: its package's config asset gives the API.
        new UserCenterStandin(null, "com.acme.center.service", 3).installPackage(app).installService(app);
        UserCenterVerifier.UserCenterInfo info = new UserCenterVerifier().getUserCenterInfo(app);
        assertEquals("com.acme.center.service", info.getPackageName());
        assertEquals(3, info.getSupportApi());

        // Both: the larger API wins; a tie goes to the provider.
        UserCenterStandin provider = new UserCenterStandin(null, "com.acme.center.provider", 2).installPackage(app);
        provider.installProvider();
        // The provider declares API 2 and the service declares 3, so the service still wins.
        assertEquals("com.acme.center.service", new UserCenterVerifier().getUserCenterInfo(app).getPackageName());
        new UserCenterStandin(null, "com.acme.center.provider", 3).installProvider();
        assertEquals("com.acme.center.provider", new UserCenterVerifier().getUserCenterInfo(app).getPackageName());

        // A provider naming a package that is not installed is ignored.
        new UserCenterStandin(null, "com.acme.center.gone", 9).installProvider();
        // The replaced provider's API 9 does not count because its package is absent, so the
        // choice falls back to the service.
        assertEquals("com.acme.center.service", new UserCenterVerifier().getUserCenterInfo(app).getPackageName());
    }
}
