package com.cyvarel.loginpaysdk.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询结果
 */
public class QueryOrder {

    // 交易状态，如 SUCCESS、NOTPAY
    private String tradeState;

    /**
     * Returns null when data is not an order JSON, as on error paths where it is a raw error code.
     */
    public static QueryOrder build(String data) {
        try {
            JSONObject json = new JSONObject(data);
            QueryOrder order = new QueryOrder();
            order.tradeState = json.optString("trade_state");
            return order;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getTradeState() {
        return tradeState;
    }
}
