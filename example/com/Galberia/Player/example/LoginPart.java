/*
 * Drives UnityInterface, as the engine would, through login, user info and logout against
 * AccountServerStandin, printing each result. run starts the server with the app's registered keys
 * and sets UnityPlayer.currentActivity. It then calls the steps in a fixed order, because they
 * share server, unity, userCenter and the stored token. webLogin runs with no UserCenterStandin
 * installed, and userInfo uses the token it stored. userCenterLogin installs UserCenterStandin,
 * and cancelledLogin later switches it to cancel. waitForSdk follows each asynchronous call.
 * PayPart reuses startServer, logIn and waitForSdk.
 */
package com.Galberia.Player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvarel.loginpaysdk.UnityInterface;
import com.cyvarel.loginpaysdk.auth.Callback;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login part (jobs 1-5, 17): UnityInterface as the engine calls it, over the account server,
 * config provider and user-center stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPart {
    /**
     * Stopped in run's finally block, so it stops even if a step throws.
     */
    private AccountServerStandin server;
    /**
     * Set by userCenterLogin and used by cancelledLogin, which must run after it.
     */
    private UserCenterStandin userCenter;
    private Activity activity;
    private UnityInterface unity;

    @Test
    public void run() throws Exception {
        server = startServer(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any step; logIn also reads it.
        UnityPlayer.currentActivity = activity;
        try {
            init();
            webLogin();
            userInfo();
            userCenterLogin();
            expiredUserInfo();
            cancelledLogin();
            logout();
            authorizeWithSign();
            loadingDialog();
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the account server stand-in with the app's registered keys (both sets of the
     * manifest) and serves its address through the config provider stand-in.
     */
    public static AccountServerStandin startServer(Application application) throws Exception {
        AccountServerStandin server = new AccountServerStandin().start();
        // metaData is null when the manifest has no meta-data, and the loop below then throws
        // NullPointerException. A missing single key makes getString return null, which is passed
        // to registerApp.
        Bundle meta = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        // Two passes. The suffix "" reads pico_app_id, pico_app_key, pico_pay_key and
        // pico_merchant_id. "_foreign" reads the same names with the suffix appended, for example
        // pico_app_id_foreign.
        for (String suffix : new String[]{"", "_foreign"}) {
            server.registerApp(meta.getString("pico_app_id" + suffix), meta.getString("pico_app_key" + suffix),
                    meta.getString("pico_pay_key" + suffix), meta.getString("pico_merchant_id" + suffix));
        }
        // Installed after both registrations, so the served address points to a server that
        // already knows both apps.
        ConfigProviderStandin.install(server);
        return server;
    }

    /**
     * Logs the test user in through the user-center stand-in, as the engine would (for the pay
     * part, which needs a logged-in user). UnityPlayer.currentActivity must be set.
     */
    public static UnityInterface logIn(AccountServerStandin server) throws Exception {
        // Installed before login, so this login goes through the user center rather than the
        // browser path that webLogin follows.
        new UserCenterStandin(server).install(UnityPlayer.currentActivity.getApplication());
        UnityInterface unity = new UnityInterface();
        unity.init();
        unity.login();
        waitForSdk();
        return unity;
    }

    private void init() {
        // This init runs with no user center installed. userCenterLogin calls init again after
        // installing one.
        unity = new UnityInterface();
        unity.init();
        // Prints the AppConfig and NetConfig static values as they stand after init.
        System.out.println("[init] appId=" + AppParamsVerifier.AppConfig.appId
                + " scope=" + AppParamsVerifier.AppConfig.scope
                + " merchantId=" + AppParamsVerifier.AppConfig.merchantId
                + " loginHost=" + NetConfig.loginHost + " payHost=" + NetConfig.payHost);
    }

    /** No user-center app: the SDK opens its browser; the example plays the browser's part. */
    private void webLogin() throws Exception {
        unity.login();
        // Robolectric records started activities but does not launch them, so the test builds
        // PicoSDKBrowser itself from the recorded intent.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("[web login] started " + intent.getComponent().getShortClassName());
        PicoSDKBrowser browser = Robolectric.buildActivity(PicoSDKBrowser.class, intent).setup().get();
        // The WebView is found by walking the decor view rather than by view id.
        WebView webView = findWebView(browser.getWindow().getDecorView());
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        // Printed up to the first '?', leaving out the query. With no '?' indexOf returns -1, and
        // substring would then throw.
        System.out.println("[web login] page " + pageUrl.substring(0, pageUrl.indexOf('?')));
        // The test fetches the page and posts the form over HTTP itself; the returned value is the
        // redirect Location.
        String redirect = submitLoginForm(pageUrl);
        System.out.println("[web login] redirect to " + redirect.substring(0, redirect.indexOf('?')));
        // Hands the redirect to the browser's WebViewClient, as the WebView would. The finishing
        // flag printed next shows whether the browser accepted it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        System.out.println("[web login] browser finishing=" + browser.isFinishing());
    }

    private void userInfo() throws Exception {
        System.out.println("[user info] with a valid token:");
        unity.getUserInfo();
        waitForSdk();
    }

    /** A token that has run out: the SDK refreshes it, then asks for the user info. */
    private void expiredUserInfo() throws Exception {
        System.out.println("[user info] login with a token of one second:");
        // The one-second lifetime applies to this login only. It is reset to 7200 before the
        // refresh, so the refreshed token lasts. The 1500 ms sleep is real time, which takes the
        // stored token past its 1 s lifetime.
        server.setTokenLifetime(1);
        unity.login();
        waitForSdk();
        server.setTokenLifetime(7200);
        Thread.sleep(1500);
        System.out.println("[user info] with an expired token:");
        // Read before getUserInfo and compared afterwards; true means a refresh stored a new
        // token.
        String before = PicoAccessTokenKeeper.readAccessToken(activity).getAccessToken();
        unity.getUserInfo();
        waitForSdk();
        System.out.println("[user info] stored access token replaced: "
                + !before.equals(PicoAccessTokenKeeper.readAccessToken(activity).getAccessToken()));
    }

    private void logout() throws Exception {
        System.out.println("[logout]");
        unity.logout();
        System.out.println("[user info] after logout:");
        unity.getUserInfo();
        waitForSdk();
    }

    private void userCenterLogin() throws Exception {
        // install returns the UserCenterStandin, which is kept for cancelledLogin. init is called
        // again after the install.
        userCenter = new UserCenterStandin(server).install(activity.getApplication());
        unity.init();
        System.out.println("[user center login]");
        unity.login();
        waitForSdk();
    }

    private void cancelledLogin() throws Exception {
        // From here on, UserCenterStandin answers logins as cancelled; logout and the later steps
        // run with this still set.
        userCenter.setCancel(true);
        System.out.println("[cancelled login]");
        unity.login();
        waitForSdk();
    }

    private void authorizeWithSign() throws Exception {
        // Uses AuthorCore directly, outside UnityInterface. It first authorizes a sign from a real
        // sign-in, then a string the server never issued.
        AuthorCore core = new AuthorCore();
        core.initWithActivity(activity);
        String sign = server.signIn(AccountServerStandin.TEST_ACCOUNT, AccountServerStandin.TEST_PASSWORD);
        core.authorize(sign, new Callback() {
            @Override
            public void loginCallback(boolean isSuccess, String msg) {
                System.out.println("[authorize] loginCallback(" + isSuccess + ", " + msg + ")");
            }
        });
        waitForSdk();
        core.authorize("not-a-user-token", new Callback() {
            @Override
            public void loginCallback(boolean isSuccess, String msg) {
                System.out.println("[authorize] bad sign: loginCallback(" + isSuccess + ", " + msg + ")");
            }
        });
        waitForSdk();
    }

    private void loadingDialog() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("Logging in...");
        dialog.show();
        // Taken from ShadowDialog rather than from dialog to confirm that the shown dialog is this
        // one. The cast throws if a different dialog was shown last.
        LoadingDialog shown = (LoadingDialog) ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // Collects the text of every TextView under the decor view, so the message set above
        // appears in the output.
        findTexts(shown.getWindow().getDecorView(), texts);
        System.out.println("[loading dialog] showing=" + shown.isShowing() + " texts:" + texts);
        dialog.dismiss();
    }

    /**
     * Runs the main looper's due tasks, then waits until the SDK's worker has run every request
     * handed to it so far.
     */
    static void waitForSdk() throws InterruptedException {
        // Main-looper tasks run first, because an SDK call may post work there that later hands
        // requests to the worker.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // A marker task queued after earlier ones. This relies on ThreadPoolUtil running tasks one
        // at a time in queue order, so that the marker runs only after every earlier request.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Waits up to 30 seconds; after a timeout the method carries on.
        done.await(30, TimeUnit.SECONDS);
        // Idled again so that callbacks the worker posted back to the main thread run before the
        // caller prints.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The browser's part: fetch the login page, fill in the test user, submit, follow nothing. */
    private String submitLoginForm(String pageUrl) throws Exception {
        String page = read(pageUrl, null);
        // The first action attribute on the page is the form target. If there is none, find()
        // returns false and group(1) below throws IllegalStateException.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        action.find();
        StringBuilder form = new StringBuilder();
        // Copies each hidden input written in the order type, name, value, with its value
        // URL-encoded and a trailing '&'. For example, a hidden field state with value "a b"
        // becomes "state=a+b&".
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            form.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
        }
        form.append("account=").append(AccountServerStandin.TEST_ACCOUNT)
                .append("&password=").append(AccountServerStandin.TEST_PASSWORD);
        URL page0 = new URL(pageUrl);
        // The action is resolved against the page URL, so a relative action such as /login keeps
        // the page's host and port.
        return read(new URL(page0, action.group(1)).toString(), form.toString());
    }

    /** GET (form null) or POST a form; a redirect's Location, else the body. */
    private static String read(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302's Location header can be returned.
        conn.setInstanceFollowRedirects(false);
        if (form != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // Only 302 counts as a redirect. Any other code reads the body, and getInputStream throws
        // IOException for codes of 400 and above.
        if (conn.getResponseCode() == 302) {
            return conn.getHeaderField("Location");
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return body.toString("UTF-8");
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends each TextView's text in quotes with a leading space, parent before children, for
     * example ' "Logging in..."'. Subclasses of TextView, such as Button, are included.
     */
    private static void findTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
