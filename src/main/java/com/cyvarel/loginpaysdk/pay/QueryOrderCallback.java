package com.cyvarel.loginpaysdk.pay;

import com.cyvarel.loginpaysdk.pay.model.QueryOrder;

/**
 * 订单查询结果回调
 */
public interface QueryOrderCallback {

    /**
     * @param code  结果码，13000 表示查询成功
     * @param order 查询到的订单，结果不是订单数据时为 null
     */
    void queryCallback(String code, QueryOrder order);

    void exceptionCallBack(String errorMsg);
}
