/*
 * Adds the pay routes to an AccountServerStandin and keeps orders in two in-memory maps, by prepay
 * id and by out_trade_no, so an order made by /unifiedorder can be found by the later routes.
 * Every route except the checkout page first checks the pay sign and that mch_id matches the app's
 * merchant, and all but /orderquery then require an unexpired access token. Failures still answer
 * ret_code SUCCESS, with result_code FAIL and a sub_code, and are signed with the pay key just as
 * successes are. Since paid() gives false here, balance and callpay answers fail with NOTENOUGH
 * and orders stay NOTPAY. /AliPay signs its order string with an RSA key pair made per instance,
 * and the PayPal page redirects back to the store's URL with the prepay id.
 */
package com.cyvarel.loginpaysdk.standin;

import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the pay server and its billing, on the routes of an AccountServerStandin:
 * /unifiedorder, /balancequery, /callpay, /orderquery, /AliPay, /paypalPay and the PayPal page
 * /paypal/checkout. Each request's sign (the SDK's rule, app pay key), merchant and, where sent,
 * access token are checked; answers are signed with the same rule. As a billing stand-in it
 * answers unpaid (balance not enough, orders stay NOTPAY); only a test's subclass may override paid().
 */
public class PayServerStandin {

    public static final String NOT_PAY = "NOTPAY";
    public static final String SUCCESS = "SUCCESS";

    /** One order, by its prepay id and by the merchant's out_trade_no. */
    static class Order {
        String appId;
        String openId;
        String outTradeNo;
        String prepayId;
        String totalFee;
        String payCode;
        String subject;
        String body;
        String storeRedirectUrl;
        volatile String tradeState = NOT_PAY;
    }

    private final AccountServerStandin server;
    private final Map<String, Order> ordersByPrepayId = new ConcurrentHashMap<String, Order>();
    private final Map<String, Order> ordersByTradeNo = new ConcurrentHashMap<String, Order>();
    /** The key the payment app's server signs its order strings with. */
    private final KeyPair alipayKey;

    public PayServerStandin(AccountServerStandin server) throws Exception {
        this.server = server;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        alipayKey = generator.generateKeyPair();
        server.addRoute("/unifiedorder", (params, exchange) -> unifiedOrder(params));
        server.addRoute("/balancequery", (params, exchange) -> balanceQuery(params));
        server.addRoute("/callpay", (params, exchange) -> callPay(params));
        server.addRoute("/orderquery", (params, exchange) -> orderQuery(params));
        server.addRoute("/AliPay", (params, exchange) -> aliPay(params));
        server.addRoute("/paypalPay", (params, exchange) -> paypalPay(params));
        server.addRoute("/paypal/checkout", (params, exchange) -> paypalCheckout(params, exchange));
    }

    /** Whether the user's balance is enough and PayPal checkouts complete: never, as billing stand-in. */
    protected boolean paid() {
        return false;
    }

    /** Sign and merchant check common to every route; null when they hold, else the error answer. */
    private String checkRequest(Map<String, String> params) throws JSONException {
        String appId = params.get("app_id");
        if (!server.checkPaySign(params)) {
            return fail(appId, "SIGNERROR", "sign error");
        }
        if (!server.app(appId).merchantId.equals(params.get("mch_id"))) {
            return fail(appId, "APP_ID_MCHID_NOT_MATCH", "app id and merchant id do not match");
        }
        return null;
    }

    private String unifiedOrder(Map<String, String> params) throws JSONException {
        String error = checkRequest(params);
        if (error != null) {
            return error;
        }
        String appId = params.get("app_id");
        AccountServerStandin.Token token = server.validToken(params.get("token"));
        if (token == null) {
            return fail(appId, "TOKEN_NOT_EXIST", "token does not exist");
        }
        String outTradeNo = params.get("out_trade_no");
        if (isEmpty(outTradeNo) || (isEmpty(params.get("total_fee")) && isEmpty(params.get("pay_code")))) {
            return fail(appId, "LACK_PARAMS", "out_trade_no and total_fee or pay_code are required");
        }
        if (ordersByTradeNo.containsKey(outTradeNo)) {
            return fail(appId, "ORDER_EXIST", "order exists");
        }
        Order order = new Order();
        order.appId = appId;
        order.openId = token.openId;
        order.outTradeNo = outTradeNo;
        order.prepayId = RandomUtil.generateString(32);
        order.totalFee = params.get("total_fee");
        order.payCode = params.get("pay_code");
        order.subject = params.get("subject");
        order.body = params.get("body");
        ordersByTradeNo.put(outTradeNo, order);
        ordersByPrepayId.put(order.prepayId, order);
        return success(appId, new JSONObject().put("prepay_id", order.prepayId));
    }

    private String balanceQuery(Map<String, String> params) throws JSONException {
        String error = checkRequest(params);
        if (error != null) {
            return error;
        }
        String appId = params.get("app_id");
        AccountServerStandin.Token token = server.validToken(params.get("token"));
        if (token == null || !token.openId.equals(params.get("open_id"))) {
            return fail(appId, "TOKEN_NOT_EXIST", "token does not exist");
        }
        if (!paid()) {
            JSONObject json = failJson("NOTENOUGH", "balance not enough").put("balance_res", "N");
            return server.signWithPayKey(json, appId).toString();
        }
        return success(appId, new JSONObject().put("balance_res", "Y"));
    }

    private String callPay(Map<String, String> params) throws JSONException {
        String error = checkRequest(params);
        if (error != null) {
            return error;
        }
        String appId = params.get("app_id");
        AccountServerStandin.Token token = server.validToken(params.get("token"));
        if (token == null) {
            return fail(appId, "TOKEN_NOT_EXIST", "token does not exist");
        }
        Order order = ordersByPrepayId.get(String.valueOf(params.get("prepay_id")));
        if (order == null || !order.openId.equals(token.openId)) {
            return fail(appId, "ORDER_NOT_EXIST", "order does not exist");
        }
        if (!paid()) {
            return fail(appId, "NOTENOUGH", "balance not enough");
        }
        order.tradeState = SUCCESS;
        return success(appId, new JSONObject().put("out_trade_no", order.outTradeNo));
    }

    private String orderQuery(Map<String, String> params) throws JSONException {
        String error = checkRequest(params);
        if (error != null) {
            return error;
        }
        String appId = params.get("app_id");
        Order order = ordersByTradeNo.get(String.valueOf(params.get("out_trade_no")));
        if (order == null || !order.appId.equals(appId)) {
            return fail(appId, "ORDER_NOT_EXIST", "order does not exist");
        }
        return success(appId, new JSONObject().put("out_trade_no", order.outTradeNo)
                .put("trade_state", order.tradeState).put("total_fee", order.totalFee));
    }

    /**
     * The payment app's order string for the order, signed with the payment app server's key.
     * This answer carries that order signature as "sign", so it is not signed with the pay key.
     */
    private String aliPay(Map<String, String> params) throws Exception {
        String error = checkRequest(params);
        if (error != null) {
            return error;
        }
        String appId = params.get("app_id");
        AccountServerStandin.Token token = server.validToken(params.get("token"));
        if (token == null || !token.openId.equals(params.get("open_id"))) {
            return fail(appId, "TOKEN_NOT_EXIST", "token does not exist");
        }
        Order order = ordersByPrepayId.get(String.valueOf(params.get("prepay_id")));
        if (order == null) {
            return fail(appId, "ORDER_NOT_EXIST", "order does not exist");
        }
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String amount = order.totalFee == null ? "0.00" : new BigDecimal(order.totalFee).movePointLeft(2).toPlainString();
        JSONObject bizContent = new JSONObject().put("timeout_express", "30m")
                .put("product_code", "QUICK_MSECURITY_PAY").put("total_amount", amount)
                .put("subject", String.valueOf(order.subject)).put("body", String.valueOf(order.body))
                .put("out_trade_no", order.prepayId);
        Map<String, String> orderParams = new TreeMap<String, String>();
        orderParams.put("app_id", appId);
        orderParams.put("biz_content", bizContent.toString());
        orderParams.put("charset", "utf-8");
        orderParams.put("method", "alipay.trade.app.pay");
        orderParams.put("sign_type", "RSA2");
        orderParams.put("timestamp", timestamp);
        orderParams.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : orderParams.entrySet()) {
            String sep = content.length() > 0 ? "&" : "";
            content.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            encoded.append(sep).append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(alipayKey.getPrivate());
        signature.update(content.toString().getBytes("UTF-8"));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        return new JSONObject().put("ret_code", SUCCESS).put("result_code", SUCCESS).put("app_id", appId)
                .put("prepayNo", order.prepayId).put("totalfee", amount)
                .put("subject", String.valueOf(order.subject)).put("body", String.valueOf(order.body))
                .put("timestamp", timestamp).put("orderParam", encoded.toString())
                .put("sign", "sign=" + URLEncoder.encode(sign, "UTF-8")).toString();
    }

    private String paypalPay(Map<String, String> params) throws JSONException {
        String error = checkRequest(params);
        if (error != null) {
            return error;
        }
        String appId = params.get("app_id");
        AccountServerStandin.Token token = server.validToken(params.get("token"));
        if (token == null || !token.openId.equals(params.get("open_id"))) {
            return fail(appId, "TOKEN_NOT_EXIST", "token does not exist");
        }
        Order order = ordersByPrepayId.get(String.valueOf(params.get("prepay_id")));
        if (order == null) {
            return fail(appId, "ORDER_NOT_EXIST", "order does not exist");
        }
        if (isEmpty(params.get("store_redirect_url"))) {
            return fail(appId, "LACK_PARAMS", "store_redirect_url is required");
        }
        order.storeRedirectUrl = params.get("store_redirect_url");
        return success(appId, new JSONObject().put("paypal_url",
                server.baseUrl() + "/paypal/checkout?token=" + order.prepayId));
    }

    /** The PayPal page: completes the payment only when paid, then returns to the store's page. */
    private String paypalCheckout(Map<String, String> params, HttpExchange exchange) throws Exception {
        Order order = ordersByPrepayId.get(String.valueOf(params.get("token")));
        if (order == null || order.storeRedirectUrl == null) {
            return "<html><body>Unknown payment</body></html>";
        }
        if (paid()) {
            order.tradeState = SUCCESS;
        }
        exchange.getResponseHeaders().set("Location", order.storeRedirectUrl + "?token=" + order.prepayId);
        exchange.sendResponseHeaders(302, -1);
        return null;
    }

    private String success(String appId, JSONObject json) throws JSONException {
        json.put("ret_code", SUCCESS).put("ret_msg", "OK").put("result_code", SUCCESS)
                .put("nonce_str", RandomUtil.generateString(32));
        return server.signWithPayKey(json, appId).toString();
    }

    private String fail(String appId, String subCode, String subMsg) throws JSONException {
        return server.signWithPayKey(failJson(subCode, subMsg), appId).toString();
    }

    private static JSONObject failJson(String subCode, String subMsg) throws JSONException {
        return new JSONObject().put("ret_code", SUCCESS).put("ret_msg", "OK").put("result_code", "FAIL")
                .put("sub_code", subCode).put("sub_msg", subMsg).put("nonce_str", RandomUtil.generateString(32));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
