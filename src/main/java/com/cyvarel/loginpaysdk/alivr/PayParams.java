/*
 * Builds the parameters of a payment order. toMap puts the order fields into a JSON biz_content
 * string beside the fixed request fields, and toOrderString joins the map into one query string.
 * Because the map is a TreeMap, the pairs come out sorted by key, from app_id through to version.
 */
package com.cyvarel.loginpaysdk.alivr;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 App 支付的订单参数
 */
public class PayParams {

    /**
     * 构造订单参数，键按字母序排列
     *
     * @param rsa2 true 时签名类型为 RSA2，否则为 RSA
     */
    public static Map<String, String> toMap(String appId, String totalFee, String subject, String body,
                                            String outTradeNo, String timestamp, boolean rsa2) throws JSONException {
        // A null subject, body or other value leaves its key out of biz_content, because
        // JSONObject.put with a null value removes the name.
        JSONObject bizContent = new JSONObject();
        bizContent.put("timeout_express", "30m");
        bizContent.put("product_code", "QUICK_MSECURITY_PAY");
        bizContent.put("total_amount", totalFee);
        bizContent.put("subject", subject);
        bizContent.put("body", body);
        bizContent.put("out_trade_no", outTradeNo);

        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_id", appId);
        params.put("biz_content", bizContent.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // Only the sign type depends on rsa2; the charset, method and version are fixed.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", timestamp);
        params.put("version", "1.0");
        return params;
    }

    /**
     * 拼接为 key=value&... 形式，值经过 URL 编码
     */
    public static String toOrderString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined in the map's iteration order. The map from toMap gives key order, while
        // a HashMap passed in would give no set order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            try {
                // Values are form-encoded, so a space becomes '+' and '&' becomes %26. Keys are
                // written as they are.
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this raw fallback does not run for that
                // charset.
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
