/*
 * Mutable order bean filled in by the app. Every field is a String that starts as null, and no
 * setter checks or converts what it is given.
 */
package com.cyvarel.loginpaysdk.pay.model;

/**
 * 订单信息，由应用填写
 */
public class PayOrder {

    // 商户订单号
    private String businessOrder;

    // 支付码，设置后按支付码支付
    private String payCode;

    // 总金额
    private String totalFree;

    // 商品标题
    private String subject;

    // 商品描述
    private String body;

    // 支付结果通知地址
    private String notifyUrl;

    // 商品详情
    private String detail;

    // 附加数据
    private String attach;

    // 交易起始时间
    private String timeStart;

    // 交易结束时间
    private String timeExpire;

    // 商品标记
    private String goodsTag;

    // 货币类型
    private String feeType;

    public String getBusinessOrder() {
        return businessOrder;
    }

    public void setBusinessOrder(String businessOrder) {
        this.businessOrder = businessOrder;
    }

    /**
     * PicoPay.pay reads this to choose its path: any non-empty value selects the pay code action.
     */
    public String getPayCode() {
        return payCode;
    }

    /**
     * Setting "" counts the same as leaving it unset when PicoPay.pay chooses its action.
     */
    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    /**
     * The amount is stored as text exactly as given; nothing here parses or checks it.
     */
    public String getTotalFree() {
        return totalFree;
    }

    public void setTotalFree(String totalFree) {
        this.totalFree = totalFree;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Stored as given, with no format check in this class.
     */
    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    /**
     * Stored as given; nothing here checks that it falls after timeStart.
     */
    public String getTimeExpire() {
        return timeExpire;
    }

    public void setTimeExpire(String timeExpire) {
        this.timeExpire = timeExpire;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public void setGoodsTag(String goodsTag) {
        this.goodsTag = goodsTag;
    }

    /**
     * No default currency is set here; it stays null unless the app sets it.
     */
    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }
}
