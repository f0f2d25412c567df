/*
 * Turns the raw response of an AliOrderRequest into a single call on that request's
 * PaySdkCallBack. A success passes the full JSON, and a server refusal passes the mapped code
 * together with the raw sub_code. Parse failures and exceptions pass fixed error codes. Every
 * branch first checks that callBack is non-null, so a request built without a callback reports
 * nothing.
 */
package com.cyvarel.loginpaysdk.request;

import android.text.TextUtils;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.pay.PayConstant;

import org.json.JSONException;
import org.json.JSONObject;

class AliOrderListener implements RequestListener {

    final AliOrderRequest request;

    AliOrderListener(AliOrderRequest request) {
        this.request = request;
    }

    @Override
    public void onComplete(String resp) {

        // An empty or null response is reported as "14004", like a failed request.
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject json = new JSONObject(resp);

                // Success requires ret_code and result_code both to be "SUCCESS"; unlike
                // BalanceRequest, no signature check is made.
                if (ParseUtil.isSuccessResponse(json)) {

                    if (request.callBack != null) {
                        request.callBack.callback(PayConstant.ALIVR_ORDER_SUCCESS, json.toString());
                    }

                } else {

                    String subCode = json.optString("sub_code");

                    ParseUtil.filterServiceErrorCode(subCode);

                    if (request.callBack != null) {
                        // The first argument is the PayConstant code mapped from sub_code, e.g.
                        // "NOTENOUGH" becomes BALANCE_NOT_ENOUGH; unmapped sub_codes pass through
                        // unchanged.
                        request.callBack.callback(ParseUtil.filterServiceErrorCode(subCode), subCode);
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (request.callBack != null) {
                    request.callBack.callback(ParseUtil.filterServiceErrorCode(PayConstant.PAY_TYPE_NOT_SUPPORT),
                            PayConstant.PAY_TYPE_NOT_SUPPORT);
                }
            }
        } else if (request.callBack != null) {
            request.callBack.callback(PayConstant.SERVER_ERROR, PayConstant.SERVER_ERROR);
        }

    }

    @Override
    public void onException(PicoException e) {
        if (request.callBack != null) {
            request.callBack.callback(PayConstant.SERVER_ERROR, PayConstant.SERVER_ERROR);
        }

    }

}
