/*
 * Relays the outcome of a user-info request to Unity's PicoPayment object, always through the
 * UserInfoCallback method, so one Unity handler receives both success and failure.
 */
package com.cyvarel.loginpaysdk;

import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息回调
 */
class UnityUserInfoCallback implements RequestListener {
    final UnityInterface unityInterface;

    UnityUserInfoCallback(UnityInterface unityInterface) {
        this.unityInterface = unityInterface;
    }

    @Override
    public void onComplete(String json) {
        // The reply JSON is forwarded unchanged, without parsing.
        UnityPlayer.UnitySendMessage("PicoPayment", "UserInfoCallback", json);
    }

    @Override
    public void onException(PicoException e) {
        JSONObject error = new JSONObject();
        try {
            // Failures are reshaped into JSON with ret_code fixed to the string "5000" and the
            // exception message as ret_msg.
            error.put("ret_code", "5000");
            error.put("ret_msg", e.getMessage());
            UnityPlayer.UnitySendMessage("PicoPayment", "UserInfoCallback", error.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
