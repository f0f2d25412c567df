/*
 * Exercises the login SDK end to end against AccountServerStandin, a local account server, with
 * its app registered and its hosts installed as config. Login is tried through a user-center app,
 * through TransferStationActivity when only a context is known, and through the in-app browser
 * when no user center is installed. The tests also cover missing manifest parameters, logout, user
 * info across token states, sign-based authorization and the loading dialog. Results are gathered
 * as "success message" strings, or as printed LoginCallback lines for the Unity path. waitForSdk
 * settles main-looper and pool work before each check.
 */
package com.cyvarel.loginpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.auth.Callback;
import com.cyvarel.loginpaysdk.auth.TransferStationActivity;
import com.cyvarel.loginpaysdk.auth.UserInfo;
import com.cyvarel.loginpaysdk.auth.UserInfoCallback;
import com.cyvarel.loginpaysdk.c.util.ThreadPoolUtil;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;
import com.cyvarel.loginpaysdk.component.view.LoadingDialog;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.standin.AccountServerStandin;
import com.cyvarel.loginpaysdk.standin.ConfigProviderStandin;
import com.cyvarel.loginpaysdk.standin.UserCenterStandin;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier;
import com.cyvarel.loginpaysdk.usercenter.AuthorCore;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private AccountServerStandin server;
    private Activity activity;
    private Application app;
    private final List<String> results = new ArrayList<String>();
    private final Callback callback = new Callback() {
        @Override
        public void loginCallback(boolean isSuccess, String msg) {
            results.add(isSuccess + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // A real activity is built so that initWithActivity and UnityPlayer.currentActivity have
        // one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = activity.getApplication();
        server = new AccountServerStandin().start();
        // Registers the app id, app key, pay key and merchant id that init later reads back from
        // the config.
        server.registerApp("acme_app_global", "acme_app_key_global", "acme_pay_key_global", "acme_mch_global");
        // Points the SDK's configuration at this server; initLoadsManifestParamsAndHosts checks
        // that the hosts match.
        ConfigProviderStandin.install(server);
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so it is stopped after each test.
        server.stop();
    }

    private void waitForSdk() throws InterruptedException {
        // Idling first lets main-thread steps hand their work to the pool.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // The empty task acts as a barrier. It only proves that earlier tasks are done if
        // ThreadPoolUtil runs tasks in submission order.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Waits at most 30 s for the barrier, then idles again to run the callbacks that the pool
        // posted back to the main thread.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String token() {
        // Returns the stored access token; the tests compare it with "" when no login has stored
        // one.
        return PicoAccessTokenKeeper.readAccessToken(app).getAccessToken();
    }

    private AuthorCore loggedIn() throws Exception {
        // Installing the user center makes login take the user-center route, and waitForSdk lets
        // it finish.
        new UserCenterStandin(server).install(app);
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        core.login(callback);
        waitForSdk();
        return core;
    }

    @Test
    public void initLoadsManifestParamsAndHosts() {
        new UnityInterface().init();
        // Robolectric's locale is en-US: the foreign set is read.
        assertEquals("acme_app_global", AppParamsVerifier.AppConfig.appId);
        // The app key, pay key and merchant id come from the same foreign set as the app id.
        assertEquals("acme_app_key_global", AppParamsVerifier.AppConfig.appKey);
        assertEquals("acme_pay_key_global", AppParamsVerifier.AppConfig.payKey);
        assertEquals("acme_mch_global", AppParamsVerifier.AppConfig.merchantId);
        // Both hosts come from the server installed as config in setUp.
        assertEquals(server.loginHost(), NetConfig.loginHost);
        assertEquals(server.payHost(), NetConfig.payHost);
    }

    @Test
    public void unityLoginThroughUserCenterAndCancel() throws Exception {
        UserCenterStandin userCenter = new UserCenterStandin(server).install(app);
        UnityInterface unity = new UnityInterface();
        unity.init();
        // The Unity path reports through System.out, so the output is captured and restored in
        // finally even if a step throws.
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        try {
            unity.login();
            waitForSdk();
            // Setting cancel before the second login makes the user center answer as cancelled.
            userCenter.setCancel(true);
            unity.login();
            waitForSdk();
        } finally {
            System.setOut(out);
        }
        // Each result becomes one printed LoginCallback line with JSON holding isSuccess and msg
        // as strings.
        assertEquals("PicoPayment.LoginCallback({\"isSuccess\":\"true\",\"msg\":\"SUCCESS\"})\n"
                + "PicoPayment.LoginCallback({\"isSuccess\":\"false\",\"msg\":\"User cancel\"})\n", sent.toString());
        // The token from the first login survives the cancelled second one.
        assertNotEquals("", token());
        // With an activity present, the user-center login started nothing through the application
        // context.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginByTransferStationWithoutActivity() throws Exception {
        UserCenterStandin userCenter = new UserCenterStandin(server).install(app);
        AuthorCore core = new AuthorCore();
        // With only a context, login starts TransferStationActivity, which is then built from that
        // intent.
        core.initWithContext(app);
        core.login(callback);
        Intent transfer = shadowOf(app).getNextStartedActivity();
        TransferStationActivity station = Robolectric.buildActivity(TransferStationActivity.class, transfer).setup().get();
        // The station starts the user-center login for a result, addressed to the user center's
        // package.
        Intent login = shadowOf(station).getNextStartedActivityForResult().intent;
        assertEquals(UserCenterStandin.PACKAGE, login.getPackage());
        // Delivering the user center's result lets the SDK finish the login, after which the
        // station closes.
        shadowOf(station).receiveResult(login, userCenter.loginResultCode(), userCenter.loginResultData());
        waitForSdk();
        assertTrue(station.isFinishing());

        // The second round reuses the first login intent as the request and delivers a cancel
        // result.
        core.login(callback);
        station = Robolectric.buildActivity(TransferStationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        userCenter.setCancel(true);
        shadowOf(station).receiveResult(login, userCenter.loginResultCode(), userCenter.loginResultData());
        waitForSdk();
        assertEquals("[true SUCCESS, false User cancel]", results.toString());
    }

    @Test
    public void webLoginWithoutUserCenter() throws Exception {
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        core.login(callback);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PicoSDKBrowser.class.getName(), intent.getComponent().getClassName());
        PicoSDKBrowser browser = Robolectric.buildActivity(PicoSDKBrowser.class, intent).setup().get();
        // The WebView is the third child of the browser's top layout inside the content view.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.loginHost() + "/login?"));
        // A page other than the redirect stays in the browser.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.loginHost() + "/login/submit"));
        // A redirect to websiteUrl carrying the token parameters is taken over. The browser
        // finishes and access_token at1 is stored.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                AppParamsVerifier.AppConfig.websiteUrl + "?access_token=at1&expires_in=7200&refresh_token=rt1&open_id=o1"));
        assertTrue(browser.isFinishing());
        assertEquals("at1", token());

        core.login(callback);
        browser = Robolectric.buildActivity(PicoSDKBrowser.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Back in the browser ends the login as a cancel, which adds the "false User cancel"
        // entry.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        assertEquals("[true SUCCESS, false User cancel]", results.toString());
    }

    @Test
    public void missingParamsStopLogin() throws Exception {
        // Only the scope entry is removed; the foreign set applies under the en-US locale.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("pico_scope_foreign");
        new UserCenterStandin(server).install(app);
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        core.login(callback);
        waitForSdk();
        // Login stops with the missing-parameters failure and stores no token.
        assertEquals("[false LoginBackup exception ，missing parameters <appId> <appKey> <scope>]", results.toString());
        assertEquals("", token());
    }

    @Test
    public void logoutClearsToken() throws Exception {
        AuthorCore core = loggedIn();
        // Logout reports success after the login result and clears the stored token to "".
        core.logout(app, callback);
        assertEquals("[true SUCCESS, true Logout success]", results.toString());
        assertEquals("", token());
    }

    @Test
    public void userInfoByTokenState() throws Exception {
        final List<String> infos = new ArrayList<String>();
        UserInfoCallback infoCallback = new UserInfoCallback() {
            @Override
            public void onUserInfoSuccess(UserInfo userInfo) {
                infos.add(userInfo.getNickName());
            }

            @Override
            public void onUserInfoFailure(String msg) {
                infos.add(msg);
            }
        };
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        // Before any login, getUserInfo fails with the not-logged-in message.
        core.getUserInfo(infoCallback);
        waitForSdk();

        // A lifetime of 1 is outlived by the 1100 ms sleep below, so the second getUserInfo call
        // meets an expired token.
        server.setTokenLifetime(1);
        core = loggedIn();
        String expired = token();
        core.getUserInfo(infoCallback);
        waitForSdk();
        Thread.sleep(1100);
        core.getUserInfo(infoCallback);
        waitForSdk();
        // The user name still arrives after expiry, and the stored token has changed, so a new
        // token replaced the expired one.
        assertNotEquals(expired, token());

        // a token the server does not know: the failure names the server's code
        PicoAccessTokenKeeper.writeAccessToken(app, AccessInfo.parseAccessTokenForUnity(
                "{\"access_token\":\"unknown\",\"expires_in\":\"60\",\"refresh_token\":\"r\",\"open_id\":\"o1\"}"));
        // The server does not know the token "unknown", so getUserInfo fails with the server's
        // code, ACCESS_TOKEN_INVALID.
        core.getUserInfo(infoCallback);
        waitForSdk();

        // a reply that is not JSON still ends in a failure
        server.addRoute("/broken/userInfo", (params, exchange) -> "not json");
        // loginHost now points at the /broken prefix, so the user info request hits the route that
        // answers not json.
        NetConfig.loginHost = server.baseUrl() + "/broken";
        core.getUserInfo(infoCallback);
        waitForSdk();
        assertEquals("[Not Login ,please try LoginBackup, Test User, Test User, ACCESS_TOKEN_INVALID, "
                + "Parse Json  Exception ！]", infos.toString());
    }

    @Test
    public void authorizeWithSign() throws Exception {
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        // signIn gives a sign for the test account, and authorize with it logs in and stores a
        // token.
        core.authorize(server.signIn(AccountServerStandin.TEST_ACCOUNT, AccountServerStandin.TEST_PASSWORD), callback);
        waitForSdk();
        String saved = token();
        // An unknown sign fails with the server's code 2001 and leaves the saved token as it was.
        core.authorize("unknown", callback);
        waitForSdk();
        assertEquals("[true SUCCESS, false 2001,USER_TOKEN_INVALID]", results.toString());
        assertNotEquals("", saved);
        assertEquals(saved, token());
    }

    @Test
    public void loadingDialogShowsMessage() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("Logging in...");
        dialog.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's layout is the first child of its content view. Child 1 is the text view
        // with the message, and child 0 is shown.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Logging in...", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }
}
