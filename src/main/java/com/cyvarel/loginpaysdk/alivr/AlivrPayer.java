/*
 * Runs one VR payment from order creation to a verified result. The constructor registers the
 * instance with CallbackHolder and binds a VrPay to the activity; startPay then asks PicoPay to
 * create the order, and AlivrOrderCallback passes the returned order string to vrPay. The SDK's
 * answer reaches onResponse, which unwraps two levels of JSON, branches on resultStatus and, for
 * 9000, checks the signature with RsaSigner before calling onSuccess. Every other path ends in
 * onPayFailure, and with a null listener all outcomes are dropped.
 */
package com.cyvarel.loginpaysdk.alivr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alipay.vr.pay.sdk.VrPay;
import com.alipay.vr.pay.sdk.VrPayCallback;
import com.cyvarel.loginpaysdk.pay2.PayCallback;
import com.cyvarel.loginpaysdk.pay2.PayManager;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AlivrPayer implements VrPayCallback {
    public static final String TAG;
    private final PayOrder order;
    final PayCallback listener;
    VrPay vrPay;

    static {
        TAG = "c";
    }

    public AlivrPayer(Activity activity, PayOrder order, PayCallback listener) {
        // CallbackHolder keeps only a weak reference to the newest payer, so creating another
        // payer redirects responses away from this one. The caller must also keep this object
        // reachable until the response arrives.
        CallbackHolder.setCallback(this);
        this.vrPay = new VrPay(activity);
        this.order = order;
        this.listener = listener;
    }

    public void startPay() {
        // The order is created with the context held by PayManager, not with the activity given to
        // the constructor, and the server's reply goes to AlivrOrderCallback.
        PicoPay.getInstance(PayManager.getInstance().context).alivrOrder(this.order, new AlivrOrderCallback(this));
    }

    @Override
    public void onResponse(String method, Bundle bundle) {
        String result;
        Log.i(TAG, "onResponse method :" + method + " result :" + bundle);
        if (bundle != null) {
            // The bundle's result string is a JSON object whose result field is itself a JSON
            // string and whose resultStatus field is a numeric string.
            result = bundle.getString("result");
            try {
                JSONObject jsonObj = new JSONObject(result);
                result = jsonObj.optString("result");
                String resultStatus = jsonObj.optString("resultStatus");
                Log.i(TAG, "verityStr:" + result + " resultStatus:" + resultStatus);
                // Status 9000 leads to signature checking, 6001 is reported as ALIVR_PAY_CANNEL,
                // and any other number as ALIVR_PAY_FAILURE.
                if (Integer.parseInt(resultStatus) == 9000) {
                    jsonObj = new JSONObject(result);
                    String alipay_trade_app_pay_response = jsonObj.optString("alipay_trade_app_pay_response");
                    String sign = jsonObj.optString("sign");
                    String sign_type = jsonObj.optString("sign_type");
                    Log.i(TAG, "onResponse content :" + alipay_trade_app_pay_response + ",onResponse sign :" + sign);
                    // Check the payment result against the Alipay public key
                    boolean verity = RsaSigner.verify(alipay_trade_app_pay_response, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn27lELEmwV6V285m8/MEfvFMl/GgfMeho9fyMxW4ZXX/XqcQY5qAk3dD6y1erknlOEfjcxlxD6bJSL7RcHm/97/Fy/VKa9ZoP/NnRgcl0CTItUq3qO7gGRe0URjR0iCQ2zsyy/S8YzTtcMPFOWmOpnDZOekVAW2aMmzpvVMfEfGJeFuBz+WHJRgIZCT+9qm5DM7D2PcLwmnUH1KYaVRgyNe/KM8/6hFUyxDxrdVwvnQdVzkMNAi5PPfVc1NmwjhBnf8qz09X2gjw6qddEn6Egjgki+J46j+HuTyz5tasSkkqbbAESQNHOfM4uvELokwBcGruXnhOLDv303U9tWWrNwIDAQAB", sign_type.equals("RSA2"));
                    // verify returns false on any exception, so a mismatched signature or
                    // undecodable Base64 takes the failure branch below. sign_type RSA2 selects
                    // SHA256WithRSA, and any other value, including a missing one, selects
                    // SHA1WithRSA.
                    Log.i(TAG, "onResponse verity :" + verity);
                    if (verity) {
                        Log.i(TAG, "onResponse alipay success");
                        if (this.listener != null) {
                            this.listener.onSuccess();
                            return;
                        }
                        return;
                    }
                    Log.e(TAG, "onResponse verity is false");
                    if (this.listener != null) {
                        this.listener.onPayFailure(PayManager.PayType.ALIVR, "ALIVR_PAY_FAILURE", "ALIVR_PAY_FAILURE");
                    }
                } else if (Integer.parseInt(resultStatus) == 6001) {
                    Log.e(TAG, "onResponse alipay cancel");
                    if (this.listener != null) {
                        this.listener.onPayFailure(PayManager.PayType.ALIVR, "ALIVR_PAY_CANNEL", "ALIVR_PAY_CANNEL");
                    }
                } else {
                    Log.e(TAG, "onResponse alipay resultStatus:" + resultStatus);
                    if (this.listener != null) {
                        this.listener.onPayFailure(PayManager.PayType.ALIVR, "ALIVR_PAY_FAILURE", "ALIVR_PAY_FAILURE");
                    }
                }
                // Every status branch ends here, so the generic failure below fires only when the
                // bundle is null or its JSON cannot be parsed.
                return;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        if (this.listener != null) {
            this.listener.onPayFailure(PayManager.PayType.ALIVR, "ALIVR_PAY_FAILURE", "ALIVR_PAY_FAILURE");
        }
    }
}
