/*
 * Checks that the user can cover an order before payment continues, as one step of a BaseRequest
 * chain. preprocess may first rebuild the following order and pay-call steps from access token
 * JSON. handle then either short-circuits on a zero amount, queries the pay host's /balancequery
 * endpoint, or throws PicoException to stop the chain. Both passing outcomes return the same
 * string "12004" as the next step's input.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.RandomUtil;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额查询请求
 */
public class BalanceRequest extends BaseRequest {

    public static final String REQUEST_TAG = "RequestBalance";

    private static final String YES_FLAG = "Y";
    private static final String NO_FLAG = "N";
    private String accessToken;
    private String openId;
    private PayOrder payOrder;
    private final Context context;
    private final RequestListener listener;

    public BalanceRequest(Context context, String accessToken, String openId, PayOrder payOrder, RequestListener listener, BaseRequest baseRequest) {
        super(baseRequest);
        this.context = context;
        this.accessToken = accessToken;
        this.openId = openId;
        this.payOrder = payOrder;
        this.listener = listener;
    }

    /**
     * Convenience form with no token, open id or listener; handle rereads the stored token anyway,
     * so only payOrder and the successor matter.
     */
    public BalanceRequest(Context context, PayOrder payOrder, BaseRequest baseRequest) {
        this(context, null, null, payOrder, null, baseRequest);
    }


    /**
     * 判断总金额 是否为零
     *
     * @param money 总金额
     * @return true 代表为零，其余结果代表 不为零
     */
    private boolean isZeroAmount(String money) {

        boolean result = false;
        // Only exact strings match: "0", "0.0" and "0.00" count as zero, while "0.000", "00" or
        // null do not.
        if ("0".equals(money) || "0.0".equals(money) ||
                "0.00".equals(money)) {
            result = true;
        }
        return result;
    }


    @Override
    public RequestListener getListener() {
        return null;
    }

    @Override
    protected String handle(String arg) {

        //先行验证 金额
        if (isZeroAmount(payOrder.getTotalFree())) {
            // A zero total skips the server query, and the chain continues with the same value a
            // confirmed balance produces.
            return "12004";
        }
        // Stored values override whatever the constructor or preprocess set for the token and open
        // id.
        AccessInfo info = PicoAccessTokenKeeper.readAccessToken(context);
        accessToken = info.getAccessToken();
        openId = info.getOpenId();
        PicoParameters body = new PicoParameters("");
        body.put("app_id", AppConfig.appId);
        body.put("mch_id", AppConfig.merchantId);
        body.put("open_id", openId);
        body.put("uniqid", "abcdefg");
        body.put("token", accessToken);
        body.put("fee_type", payOrder.getFeeType());
        body.put("total_fee", payOrder.getTotalFree());
        body.put("nonce_str", RandomUtil.generateString(32));
        body.put("timestamp", Utility.getTime());
        body.put("version", 28);
        String response = HttpManager.request(context, NetConfig.payHost + "/balancequery", "POST", body);
        String errorMessage = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // Continuing requires both codes to be "SUCCESS", a valid signature and
                // balance_res "Y"; anything else, including "N", falls through to the error path.
                if (ParseUtil.isValidSignedResponse(json)) {
                    String flag = json.optString("balance_res");
                    if (YES_FLAG.equals(flag)) {
                        return "12004";
                    }
                }

                String subCode = json.optString("sub_code");

                String serviceCode = ParseUtil.filterServiceErrorCode(subCode);

                Log.i(REQUEST_TAG, "handle# " + serviceCode + "," + subCode);
                // For example, sub_code "NOTENOUGH" gives "<BALANCE_NOT_ENOUGH value>,NOTENOUGH",
                // and a signed success with balance_res "N" and no sub_code gives ",".
                errorMessage = serviceCode + "," + subCode;

                // The token keeper receives the raw sub_code, not the mapped one, before the
                // exception is thrown.
                PicoAccessTokenKeeper.checkIfNeedClear(context, subCode);

            } catch (JSONException e) {
                e.printStackTrace();
                // Pairs "14004" with the name of the PayConstant field holding that value, found
                // by reflection.
                errorMessage = "14004" + "," + ParseUtil.getPayConstantName("14004");
            }
        } else {
            errorMessage = "get balance response is null";
        }

        throw new PicoException(errorMessage);
    }


    /**
     * 为 balance 请求做预处理：解析到 access token 时，重建后续的下单请求
     */
    @Override
    protected String preprocess(String arg) {

        // When chained as in PayGroupAction, arg is AccessTokenRequest's raw JSON. If that parses,
        // the successor is replaced by a new PayOrderRequest feeding a PayCallRequest, and any
        // successor given to the constructor is discarded.
        AccessInfo info = AccessInfo.parseAccessToken(arg);
        if (info != null) {
            accessToken = info.getAccessToken();
            openId = info.getOpenId();

            PayCallRequest payCallRequest = new PayCallRequest(context, accessToken, openId, null);
            nextRequest = new PayOrderRequest(context, accessToken, payOrder, payCallRequest);
        }

        return super.preprocess(arg);
    }


}
