package com.cyvarel.loginpaysdk.standin;

import com.cyvarel.loginpaysdk.auth.sso.AuthConstant;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the account server (and hosts the pay server's routes): an HTTP server on
 * 127.0.0.1 with a free port. Under LOGIN_PATH it serves the web login page and its redirect,
 * /userTokenLogin, /accesstoken, /refreshToken and /userInfo; it checks each request's sign and
 * signs its pay answers with the SDK's own rule (Utility.validateSign). A plain sign-in for one
 * fixed test user issues the user tokens; access tokens expire after tokenLifetime seconds.
 */
public class AccountServerStandin {

    /** Path under which the login host lives; the SDK signs every URL holding "oauth" as a login call. */
    public static final String LOGIN_PATH = "/oauth";
    /** Key of the web login page's sign (the SDK's web login signs with it). */
    public static final String WEB_MD5_KEY = "YOUR_MD5_KEY";
    public static final String TEST_ACCOUNT = "test_user";
    public static final String TEST_PASSWORD = "test_password";
    public static final String TEST_OPEN_ID = "open_id_test_user";
    public static final String TEST_NICK_NAME = "Test User";


    /** A registered app: its keys as the app's settings hold them. */
    public static class App {
        public final String appId;
        public final String appKey;
        public final String payKey;
        public final String merchantId;

        App(String appId, String appKey, String payKey, String merchantId) {
            this.appId = appId;
            this.appKey = appKey;
            this.payKey = payKey;
            this.merchantId = merchantId;
        }
    }

    /** An issued access token. */
    public static class Token {
        public final String appId;
        public final String openId;
        public final String accessToken;
        public final String refreshToken;
        public final long expiresAt;

        Token(String appId, String openId, String accessToken, String refreshToken, long expiresAt) {
            this.appId = appId;
            this.openId = openId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    /** One route: the form fields of the request in, the answer's body out. */
    public interface Route {
        String answer(Map<String, String> params, HttpExchange exchange) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, App> apps = new ConcurrentHashMap<String, App>();
    private final Map<String, String> userTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<String, Token>();
    private volatile long tokenLifetime = 7200;

    public AccountServerStandin() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        addRoute(LOGIN_PATH + "/login", (params, exchange) -> loginPage(params, exchange));
        addRoute(LOGIN_PATH + "/login/submit", (params, exchange) -> loginSubmit(params, exchange));
        addRoute(LOGIN_PATH + "/userTokenLogin", (params, exchange) -> userTokenLogin(params));
        addRoute(LOGIN_PATH + "/accesstoken", (params, exchange) -> accessToken(params));
        addRoute(LOGIN_PATH + "/refreshToken", (params, exchange) -> refreshToken(params));
        addRoute(LOGIN_PATH + "/userInfo", (params, exchange) -> userInfo(params));
    }

    public AccountServerStandin start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, the pay host; its routes are added by addRoute. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String loginHost() {
        return baseUrl() + LOGIN_PATH;
    }

    public String payHost() {
        return baseUrl();
    }

    public String paypalCallbackUrl() {
        return baseUrl() + "/paypal/callback";
    }

    /** Hook for the pay routes: addRoute("/unifiedorder", route) answers payHost() + path. */
    public void addRoute(final String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                try {
                    Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                    params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                    body = route.answer(params, exchange);
                } catch (Exception e) {
                    body = null;
                    e.printStackTrace();
                }
                if (exchange.getResponseCode() != -1) {
                    exchange.close();
                    return;
                }
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type",
                        body != null && body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    public void registerApp(String appId, String appKey, String payKey, String merchantId) {
        apps.put(appId, new App(appId, appKey, payKey, merchantId));
    }

    public App app(String appId) {
        return appId == null ? null : apps.get(appId);
    }

    /** Seconds an access token issued from now on stays valid. */
    public void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** The sign-in of the fixed test user: a user token, or null for other credentials. */
    public String signIn(String account, String password) {
        if (!TEST_ACCOUNT.equals(account) || !TEST_PASSWORD.equals(password)) {
            return null;
        }
        String userToken = RandomUtil.generateString(32);
        userTokens.put(userToken, TEST_OPEN_ID);
        return userToken;
    }

    /** The valid (issued, not expired) token, or null. */
    public Token validToken(String accessToken) {
        Token token = accessToken == null ? null : tokens.get(accessToken);
        return token != null && System.currentTimeMillis() < token.expiresAt ? token : null;
    }

    /** True when params carry the sign the SDK's rule gives with keyName=keyValue. */
    public static boolean checkSign(Map<String, String> params, String keyName, String keyValue) {
        String sign = params.get("sign");
        if (sign == null || keyValue == null) {
            return false;
        }
        try {
            Map<String, Object> unsigned = new HashMap<String, Object>(params);
            unsigned.remove("sign");
            return sign.equals(Utility.validateSign(unsigned, keyName, keyValue).get("sign"));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /** Pay requests are signed with the app's pay key. */
    public boolean checkPaySign(Map<String, String> params) {
        App app = app(params.get("app_id"));
        return app != null && checkSign(params, HttpManager.APP_SECRET_NAME, app.payKey);
    }

    /** Adds the sign of json's fields with the app's pay key, the rule the SDK checks answers by. */
    public JSONObject signWithPayKey(JSONObject json, String appId) throws JSONException {
        App app = app(appId);
        try {
            json.put("sign", Utility.validateSign(fieldsOf(json), HttpManager.APP_SECRET_NAME,
                    app == null ? "" : app.payKey).get("sign"));
        } catch (UnsupportedEncodingException e) {
            throw new JSONException(e.toString());
        }
        return json;
    }

    private static Map<String, Object> fieldsOf(JSONObject json) throws JSONException {
        Map<String, Object> fields = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, json.get(key));
        }
        return fields;
    }

    /** Login calls: the SDK signs with md5_key, then drops app_key, which the server adds back. */
    private boolean checkLoginSign(Map<String, String> params, boolean withAppKey) {
        Map<String, String> signed = new HashMap<String, String>(params);
        if (withAppKey) {
            App app = app(params.get("app_id"));
            if (app == null) {
                return false;
            }
            signed.put("app_key", app.appKey);
        }
        return checkSign(signed, HttpManager.MD5_KEY_NAME, HttpManager.APP_ID);
    }

    private String loginPage(Map<String, String> params, HttpExchange exchange) throws Exception {
        if (app(params.get("app_id")) == null || !checkSign(params, HttpManager.MD5_KEY_NAME, WEB_MD5_KEY)) {
            return error(AuthConstant.SIGN_ERROR, "sign error");
        }
        return "<html><body><form method=\"post\" action=\"" + LOGIN_PATH + "/login/submit\">"
                + "<input type=\"hidden\" name=\"app_id\" value=\"" + params.get("app_id") + "\"/>"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + params.get("redirect_uri") + "\"/>"
                + "<input type=\"hidden\" name=\"state\" value=\"" + params.get("state") + "\"/>"
                + "<input name=\"account\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>";
    }

    /** Signs the user in and redirects to redirect_uri with the issued token in its query. */
    private String loginSubmit(Map<String, String> params, HttpExchange exchange) throws Exception {
        String userToken = signIn(params.get("account"), params.get("password"));
        if (userToken == null || app(params.get("app_id")) == null) {
            return error(AuthConstant.LOGIN_FAILED, "sign in failed");
        }
        JSONObject data = issue(params.get("app_id"), userTokens.get(userToken));
        data.put("state", params.get("state"));
        StringBuilder location = new StringBuilder(params.get("redirect_uri"));
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            location.append(location.indexOf("?") < 0 ? "?" : "&").append(key).append("=")
                    .append(URLEncoder.encode(data.optString(key), "UTF-8"));
        }
        exchange.getResponseHeaders().set("Location", location.toString());
        exchange.sendResponseHeaders(302, -1);
        return null;
    }

    private String userTokenLogin(Map<String, String> params) throws Exception {
        if (!checkLoginSign(params, false) || app(params.get("app_id")) == null) {
            return error(AuthConstant.SIGN_ERROR, "sign error");
        }
        String openId = userTokens.get(String.valueOf(params.get("user_token")));
        if (openId == null) {
            return error(AuthConstant.USER_TOKEN_INVALID, "user token invalid");
        }
        String code = RandomUtil.generateString(16);
        codes.put(code, params.get("app_id") + " " + openId);
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("state", params.get("state"));
        data.put("signature", Utility.validateSign(fieldsOf(data),
                HttpManager.MD5_KEY_NAME, HttpManager.APP_ID).get("sign"));
        return success(data);
    }

    private String accessToken(Map<String, String> params) throws Exception {
        if (!checkLoginSign(params, true)) {
            return error(AuthConstant.SIGN_ERROR, "sign error");
        }
        String owner = codes.remove(String.valueOf(params.get("code")));
        if (owner == null || !owner.startsWith(params.get("app_id") + " ")) {
            return error(AuthConstant.AUTH_CODE_INVALID, "code invalid");
        }
        return success(issue(params.get("app_id"), owner.substring(owner.indexOf(' ') + 1)));
    }

    private String refreshToken(Map<String, String> params) throws Exception {
        if (!checkLoginSign(params, false)) {
            return error(AuthConstant.SIGN_ERROR, "sign error");
        }
        Token old = refreshTokens.remove(String.valueOf(params.get("refresh_token")));
        if (old == null || !old.appId.equals(params.get("app_id"))) {
            return error(AuthConstant.REFRESH_TOKEN_INVALID, "refresh token invalid");
        }
        tokens.remove(old.accessToken);
        return success(issue(old.appId, old.openId));
    }

    private String userInfo(Map<String, String> params) throws Exception {
        if (!checkLoginSign(params, false)) {
            return error(AuthConstant.SIGN_ERROR, "sign error");
        }
        Token token = tokens.get(String.valueOf(params.get("access_token")));
        if (token == null || !token.openId.equals(params.get("open_id"))) {
            return error(AuthConstant.ACCESS_TOKEN_INVALID, "access token invalid");
        }
        if (validToken(token.accessToken) == null) {
            return error(AuthConstant.ACCESS_TOKEN_INVALID, "access token expired");
        }
        JSONObject data = new JSONObject();
        data.put("open_id", token.openId);
        data.put("username", TEST_ACCOUNT);
        data.put("nick_name", TEST_NICK_NAME);
        data.put("signature", Utility.validateSign(fieldsOf(data),
                HttpManager.MD5_KEY_NAME, HttpManager.APP_ID).get("sign"));
        return success(data);
    }

    private JSONObject issue(String appId, String openId) throws JSONException {
        Token token = new Token(appId, openId, RandomUtil.generateString(32), RandomUtil.generateString(32),
                System.currentTimeMillis() + tokenLifetime * 1000);
        tokens.put(token.accessToken, token);
        refreshTokens.put(token.refreshToken, token);
        JSONObject data = new JSONObject();
        data.put("access_token", token.accessToken);
        data.put("open_id", openId);
        data.put("expires_in", String.valueOf(tokenLifetime));
        data.put("refresh_token", token.refreshToken);
        return data;
    }

    private static String success(JSONObject data) throws JSONException {
        return new JSONObject().put("ret_code", AuthConstant.REQUEST_SUCCESS).put("ret_msg", "success").put("data", data).toString();
    }

    private static String error(String code, String msg) throws JSONException {
        return new JSONObject().put("ret_code", code).put("ret_msg", msg).toString();
    }

    public static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
