/*
 * Exchanges a user token for an access code by posting to the login host's /userTokenLogin
 * endpoint, as one step of a BaseRequest chain. The returned code becomes the next step's input;
 * in PayGroupAction that next step is AccessTokenRequest. Any failure throws PicoException, which
 * stops the chain.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.usercenter.AppParamsVerifier.AppConfig;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.HttpManager;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.net.NetConfig;
import com.cyvarel.loginpaysdk.utils.Utility;

/**
 * 令牌校验 请求
 */
public class AccessCodeRequest extends BaseRequest {

    public static final String REQUEST_TAG = "RequestAccessCode";

    private String userToken;

    private Context context;

    public AccessCodeRequest(Context context, String userToken, BaseRequest baseRequest) {
        super(baseRequest);
        this.context = context;
        // requestInput keeps a copy of the user token, but the request body is built from the
        // userToken field.
        this.requestInput = userToken;
        this.userToken = userToken;
    }

    @Override
    public RequestListener getListener() {
        // Returns no listener, because the result goes to the next chain step rather than to a
        // callback.
        return null;
    }

    @Override
    protected String handle(String arg) {
        // The incoming arg is passed along but requestAccessCode builds its body only from
        // userToken and AppConfig, so the previous step's output (null from NtpRequest) has no
        // effect.
        return requestAccessCode(context, arg);
    }

    /**
     * { 请求用户 token，获取 access code}
     * <p>
     * <p>
     * 使用 同步接口：
     * <p>
     * 检验用户token，获取accesscode;
     * <p>
     * state （非必填）:用户自定义内容
     * <p>
     * code:校验结果代码
     * <p>
     * signature:token校验签名
     * <p>
     * access_token:有效的access_token,
     * <p>
     * open_id:用户open_id;
     * <p>
     * expires_in：过期时间（单位为秒）
     * <p>
     * refresh_token:有效的refresh_token；
     */
    private String requestAccessCode(Context context, String arg) {

        PicoParameters body = new PicoParameters("");
        body.put("app_id", AppConfig.appId);
        body.put("redirect_uri", AppConfig.websiteUrl);
        body.put("scope", AppConfig.scope);
        body.put("timestamp", Utility.getTime());
        body.put("response_type", "code");
        body.put("user_token", userToken);
        // state is sent as the fixed value "6", the same value AccessTokenRequest sends.
        body.put("state", "6");
        String response = HttpManager.request(context, NetConfig.loginHost + "/userTokenLogin", "POST", body);
        String errorMessage = null;
        if (!TextUtils.isEmpty(response)) {

            Bundle bundle = ParseUtil.parseJsonToBundle(response);
            String code = bundle.getString("code");
            // parseJsonToBundle fills code only when ret_code equals AuthConstant.REQUEST_SUCCESS,
            // so a non-empty code means the server accepted the token.
            if (!TextUtils.isEmpty(code)) {
                return code;
            } else {
                String retCode = bundle.getString("ret_code");
                String retMsg = bundle.getString("ret_msg");
                // The message pairs ret_code with the name of the AuthConstant field holding that
                // value; a code that no constant holds yields "<code>,null".
                errorMessage = retCode + "," + ParseUtil.getAuthConstantName(retCode);
            }
        } else {
            errorMessage = "auth code of response is null";
        }

        throw new PicoException(errorMessage);
    }
}
