/*
 * Holds one payment server reply as plain string fields. parse fills every field from one JSON
 * object. Android's optString returns an empty string for a missing key rather than null, so after
 * a successful parse an absent value reads as "". The PayPal callback uses retCode and paypalUrl
 * from this object to decide whether to open the browser.
 */
package com.cyvarel.loginpaysdk.c.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse {

    private String username;
    private String prepayNo;
    //支付状态值
    private String resultCode;
    //系统级状态码
    private String retCode;
    //系统级状态码描述信息
    private String retMsg;
    //业务级错误状态码
    private String subCode;
    //业务级错误状态码描述消息
    private String subMsg;
    //签名
    private String sign;
    //请求发起的时间戳
    private String timestamp;
    //唯一标识
    private String uniqId;
    //用户 pico  用户id
    private String openId;
    private String orderParam;
    /**
     * Kept as the string the server sent; it is not converted to a number.
     */
    private String totalFee;
    private String body;
    private String subject;
    private String appId;
    /**
     * Page opened in PayBrowserActivity after a successful PayPal order, read from "paypal_url".
     */
    private String paypalUrl;

    public PayResponse() {
    }

    /**
     * Returns null when data is not a valid JSON object, so callers must check the result before
     * use. For example, {"ret_code":"success"} gives retCode "success" and "" for all the other
     * fields.
     */
    public static PayResponse parse(String data) {
        PayResponse payResponse = null;
        try {
            JSONObject obj = new JSONObject(data);
            // Created only after the JSON has parsed, so a parse failure returns null rather than
            // a half-filled object.
            payResponse = new PayResponse();
            payResponse.setResultCode(obj.optString("result_code"));
            payResponse.setRetCode(obj.optString("ret_code"));
            payResponse.setRetMsg(obj.optString("ret_msg"));
            payResponse.setSubCode(obj.optString("sub_code"));
            payResponse.setSubMsg(obj.optString("sub_msg"));
            payResponse.setSign(obj.optString("sign"));
            payResponse.setTimestamp(obj.optString("timestamp"));
            // Keys must match the server's spelling exactly and mix styles: "uniqid" and
            // "totalfee" are lowercase, "prepayNo" and "orderParam" are camelCase, and the rest
            // are snake_case.
            payResponse.setUniqId(obj.optString("uniqid"));
            payResponse.setUsername(obj.optString("username"));
            payResponse.setOpenId(obj.optString("open_id"));
            payResponse.setPrepayNo(obj.optString("prepayNo"));
            payResponse.setTotalFee(obj.optString("totalfee"));
            payResponse.setBody(obj.optString("body"));
            payResponse.setSubject(obj.optString("subject"));
            payResponse.setOrderParam(obj.optString("orderParam"));
            payResponse.setAppId(obj.optString("app_id"));
            payResponse.setPaypalUrl(obj.optString("paypal_url"));
        } catch (JSONException e) {
            // The exception is only printed, and the caller sees the failure only as a null
            // result.
            e.printStackTrace();
        }
        return payResponse;
    }


    public String getAppId() {
        return appId;
    }

    public String getBody() {
        return body;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOrderParam() {
        return orderParam;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPrepayNo() {
        return prepayNo;
    }

    public void setOrderParam(String orderParam) {
        this.orderParam = orderParam;
    }

    /**
     * Empty when the reply had no "paypal_url" key.
     */
    public String getPaypalUrl() {
        return paypalUrl;
    }

    public void setPrepayNo(String prepayNo) {
        this.prepayNo = prepayNo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setPaypalUrl(String paypalUrl) {
        this.paypalUrl = paypalUrl;
    }

    /**
     * The PayPal callback compares this to "success" ignoring case.
     */
    public String getRetCode() {
        return retCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getSign() {
        return sign;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getUsername() {
        return username;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
