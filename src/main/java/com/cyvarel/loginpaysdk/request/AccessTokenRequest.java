/*
 * Trades the access code from the previous chain step for an access token by posting to the login
 * host's /accesstoken endpoint. On success it returns the whole raw JSON response rather than just
 * the token, so the next step can parse the open id, expiry and refresh token itself.
 * BalanceRequest.preprocess does this parsing through AccessInfo.parseAccessToken. Failures throw
 * PicoException and end the chain.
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
 * 使用 access code 换取 access token 的请求
 */

public class AccessTokenRequest extends BaseRequest {

    Context context;

    public AccessTokenRequest(Context context, BaseRequest baseRequest) {
        super(baseRequest);
        this.context = context;
    }

    @Override
    public RequestListener getListener() {
        return null;
    }

    /**
     * 返回结果为 access token 请求的响应
     *
     * @param arg
     */
    @Override
    protected String handle(String arg) {
        // arg is the access code returned by AccessCodeRequest when the two are chained, as in
        // PayGroupAction.
        return requestAccessToken(context, arg);
    }

    /**
     * { 请求 Access Token}
     * <p>
     * 使用 同步接口：
     * <p>
     * app_id :  应用ID;
     * <p>
     * code :  授权码，传入access code；
     * <p>
     * grant_type: 获取类型,固定值;authorization_code ；
     * <p>
     * app_key: 秘钥；
     * <p>
     * 返回数据：
     * <p>
     * ret_code; 请求状态码；
     * <p>
     * ret_msg:请求校验信息；
     * <p>
     * access_token:有效的access_token;
     * <p>
     * open_id:用户open_id;
     * <p>
     * expires_in:过期时间（单位s）；
     * <p>
     * refresh_token：有效的refresh_token，是否有效由返回数据中的ret_code控制。
     */
    private String requestAccessToken(Context context, String arg) {

        // Unlike AccessCodeRequest, the parameters object is built with AppConfig.appId, and
        // app_id is also put explicitly below.
        PicoParameters body = new PicoParameters(AppConfig.appId);
        body.put("code", arg);
        body.put("state", "6");
        body.put("grant_type", "authorization_code");
        body.put("redirect_uri", AppConfig.websiteUrl);
        // 密钥
        body.put("app_key", AppConfig.appKey);
        body.put("app_id", AppConfig.appId);
        body.put("timestamp", Utility.getTime());
        String response = HttpManager.request(context, NetConfig.loginHost + "/accesstoken", "POST", body);
        String errorMessage = null;
        if (!TextUtils.isEmpty(response)) {
            Bundle bundle = ParseUtil.parseJsonToBundle(response);
            String accessToken = bundle.getString("access_token");
            // Success is judged only by a non-empty access_token, which parseJsonToBundle fills
            // only when ret_code is AuthConstant.REQUEST_SUCCESS.
            if (!TextUtils.isEmpty(accessToken)) {
                return response;
            } else {
                String retCode = bundle.getString("ret_code");
                String retMsg = bundle.getString("ret_msg");
                errorMessage = retCode + "," + ParseUtil.getAuthConstantName(retCode);
            }
        } else {
            // An empty or null response gets this fixed message instead of a ret_code pair.
            errorMessage = "AccessToken is null";
        }
        throw new PicoException(errorMessage);
    }


}
