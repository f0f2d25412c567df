/*
 * Adapts a QueryOrderCallback to PaySdkCallBack so OrderQueryRequest can report through one
 * interface; each data string becomes a QueryOrder, and a null callback drops every call.
 */
package com.cyvarel.loginpaysdk.request;

import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.QueryOrderCallback;
import com.cyvarel.loginpaysdk.pay.model.QueryOrder;

class QueryOrderCallbackAdapter implements PaySdkCallBack {

	final OrderQueryRequest request;
	final QueryOrderCallback callback;
	QueryOrderCallbackAdapter(OrderQueryRequest request, QueryOrderCallback callback) {
		this.request = request;
		this.callback = callback;
	}
	
	@Override
	public void callback(String code, String data) {
		if(callback!=null){
			// data is built into a QueryOrder even for error codes, where it holds the raw
			// sub_code.
			callback.queryCallback(code, QueryOrder.build(data));
		}
	}

	@Override
	public void exceptionCallBack(String errorMsg){
		if(callback!=null){
			callback.exceptionCallBack(errorMsg);
		}
	}
	
	
}
