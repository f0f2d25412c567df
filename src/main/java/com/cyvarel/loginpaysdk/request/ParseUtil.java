/*
 * Shared helpers for the request steps and listeners. They turn login-host JSON into a Bundle and
 * judge pay-host JSON as successful, with or without a signature check. They map pay-host sub_code
 * strings onto PayConstant codes and turn a code value back into the name of the AuthConstant or
 * PayConstant field holding it. The two name maps are filled lazily by reflection and kept as
 * static state shared by all callers.
 */
package com.cyvarel.loginpaysdk.request;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvarel.loginpaysdk.auth.sso.AuthConstant;
import com.cyvarel.loginpaysdk.pay.PayConstant;
import com.cyvarel.loginpaysdk.utils.Utility;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 解析 通用请求参数
 */
public class ParseUtil {
    public static final String PARSE_UTIL_TAG = "ParseUtil";

    /**
     * Maps each constant's value, as text, to its field name; the map stays empty until the first
     * lookup fills it.
     */
    private static Map<String, String> authConstantNames = new HashMap<String, String>();
    private static Map<String, String> payConstantNames = new HashMap<String, String>();

    /**
     * 把请求返回的json转换为bundle，并把结果码和结果信息放在
     * 打包到内部。
     *
     * @param response
     */
    static Bundle parseJsonToBundle(String response) {

        Bundle bundle = new Bundle();

        // Input without any "{" is rejected up front with an empty ret_code, the same result a
        // JSON parse failure gives.
        if (TextUtils.isEmpty(response) || response.indexOf("{") < 0) {
            bundle.putString("ret_code", "");
            bundle.putString("ret_msg", "Parse Json  Exception ！");
            return bundle;
        }
        try {
            JSONObject json = new JSONObject(response);

            String code = json.optString("ret_code");
            String msg = json.optString("ret_msg");
            Log.i(PARSE_UTIL_TAG, "decodeJson code= " + code);
            // On success only the data fields are copied, so ret_code is absent; on failure only
            // ret_code and ret_msg are set, so code and access_token read as null.
            if (AuthConstant.REQUEST_SUCCESS.equals(code)) {
                JSONObject obj = json.optJSONObject("data");
                // optString gives "" for missing keys, so absent data fields appear as empty
                // strings.
                bundle.putString("state", obj.optString("state"));
                bundle.putString("code", obj.optString("code"));
                bundle.putString("signature", obj.optString("signature"));
                bundle.putString("open_id", obj.optString("open_id"));
                bundle.putString("expires_in", obj.optString("expires_in"));
                bundle.putString("refresh_token", obj.optString("refresh_token"));
                bundle.putString("access_token", obj.optString("access_token"));
            } else {
                bundle.putString("ret_code", code);
                bundle.putString("ret_msg", msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            bundle.putString("ret_code", "");
            bundle.putString("ret_msg", "Parse Json  Exception ！");
        }
        return bundle;
    }

    /**
     * 检查返回结果是否正确
     *
     * @param json
     * @return true 表示调用成功且 sign 校验通过
     */
    public static boolean isValidSignedResponse(JSONObject json) {
        boolean isValid = false;
        //判断是否调用成功
        String code = json.optString("ret_code");
        String code_detail = json.optString("result_code");
        if ("SUCCESS".equals(code) && "SUCCESS".equals(code_detail)) {
            // The signature is checked by Utility.validateSign, and only after both codes equal
            // "SUCCESS".
            isValid = Utility.validateSign(json);
        }
        return isValid;
    }

    /**
     * 根据状态码获取常量名称
     *
     * @param code 状态码
     *             {@link AuthConstant}
     * @return 错误描述
     */
    public static String getAuthConstantName(String code) {
        // A failure before any field is stored leaves the map empty, so the next call retries;
        // entries stored before a failure are kept.
        if (authConstantNames.size() <= 0) {
            try {
                Field[] fields = AuthConstant.class.getDeclaredFields();
                for (Field field : fields) {
                    // field.get(null) reads static values; when two fields share a value, the
                    // field visited later keeps the entry.
                    String fieldValue = String.valueOf(field.get(null));
                    String fieldName = field.getName();
                    authConstantNames.put(fieldValue, fieldName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null for a code that no field holds.
        return authConstantNames.get(code);
    }

    /**
     * 判断请求是否调用成功（不校验 sign）
     *
     * @param json
     */
    public static boolean isSuccessResponse(JSONObject json) {

        //判断是否调用成功
        String code = json.optString("ret_code");
        String code_detail = json.optString("result_code");
        if ("SUCCESS".equals(code) && "SUCCESS".equals(code_detail)) {
            return true;
        }

        return false;
    }

    /**
     * 过滤错误码
     *
     * @param code
     */
    public static String filterServiceErrorCode(String code) {
        Log.w(PARSE_UTIL_TAG, "serviceErrorCodeFilter# Error Code：" + code);

        // Server sub_code strings are grouped onto PayConstant codes, and TOKEN_NOT_EXIST maps to
        // NOT_LOGIN. Any other value, including null or "", is returned unchanged; for example
        // "TIMESTAMP_ERROR" becomes SIGN_ERROR, while "UNKNOWN" stays "UNKNOWN".
        if ("LACK_PARAMS".equals(code) || "APP_ID_NOT_EXIST".equals(code) || "APP_ID_MCHID_NOT_MATCH".equals(code)) {
            // 参数错误
            code = PayConstant.PARAMS_ERROR;
        } else if ("SIGNERROR".equals(code) || "TIMESTAMP_ERROR".equals(code) || "SYSTEMERROR".equals(code) || "NOAUTH".equals(code)) {
            // 签名错误
            code = PayConstant.SIGN_ERROR;
        } else if ("NO_DATA".equals(code) || "NOTENOUGH".equals(code)) {
            //余额不足
            code = PayConstant.BALANCE_NOT_ENOUGH;
        } else if ("ORDER_NOT_EXIST".equals(code)) {
            //订单不存在
            code = PayConstant.ORDER_NOT_EXIST;
        } else if ("ORDER_EXIST".equals(code)) {
            //订单已存在
            code = PayConstant.ORDER_EXIST;
        } else if ("PAY_CODE_NOT_EXIST".equals(code)) {
            //支付码不存在
            code = PayConstant.PAY_CODE_NOT_EXIST;
        } else if ("PAY_CODE_EXIST".equals(code)) {
            //支付码已存在
            code = PayConstant.PAY_CODE_EXIST;
        } else if ("TOKEN_NOT_EXIST".equals(code)) {
            //token不存在
            code = PayConstant.NOT_LOGIN;
        }
        Log.i(PARSE_UTIL_TAG, "serviceErrorCodeFilter# code=" + code);
        return code;
    }


    /**
     * 格式化错误信息
     *
     * @param json 服务端返回的错误信息，格式如下
     *             {"ret_code":"3001","ret_msg":"数据错误"}
     * @return 返回新的错误信息，如果无法格式化返回为空
     */
    public static String formatErrorJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The server's code is read before any overwrite, so the name lookups below use it
            // rather than "5000".
            String code = jsonObject.optString("ret_code");
            //根据 code 值，重新格式化
            if (AuthConstant.REQUEST_SUCCESS.equals(code)) {
                jsonObject.put("ret_msg", getAuthConstantName(code));
                JSONObject dataObj = jsonObject.optJSONObject("data");
                dataObj.remove("signature");
            } else {
                // Failure codes become "5000", and ret_msg gets the original code's name; when no
                // name matches, putting null removes ret_msg.
                jsonObject.put("ret_code", "5000");
                jsonObject.put("ret_msg", getAuthConstantName(code));
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object yields null.
            return null;
        }
    }


    /**
     * Works like getAuthConstantName but over PayConstant; BalanceRequest uses it to name "14004".
     */
    public static String getPayConstantName(String code) {
        if (payConstantNames.size() <= 0) {
            try {
                Field[] fields = PayConstant.class.getDeclaredFields();
                for (Field field : fields) {
                    String fieldValue = String.valueOf(field.get(null));
                    String fieldName = field.getName();
                    payConstantNames.put(fieldValue, fieldName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payConstantNames.get(code);
    }
}
