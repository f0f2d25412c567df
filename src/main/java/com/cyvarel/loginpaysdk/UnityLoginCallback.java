/*
 * Reports a login outcome to Unity: the auth Callback result is packed into JSON and sent with
 * UnitySendMessage to the LoginCallback method of the PicoPayment object.
 */
package com.cyvarel.loginpaysdk;

import com.cyvarel.loginpaysdk.auth.Callback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调
 */
class UnityLoginCallback implements Callback {
    final UnityInterface unityInterface;

    UnityLoginCallback(UnityInterface unityInterface) {
        this.unityInterface = unityInterface;
    }

    @Override
    public void loginCallback(boolean isSuccess, String msg) {
        JSONObject json = new JSONObject();
        try {
            // isSuccess is sent as the text "true" or "false", not as a JSON boolean, so the Unity
            // side must compare strings.
            json.put("isSuccess", String.valueOf(isSuccess));
            json.put("msg", msg);
            UnityPlayer.UnitySendMessage("PicoPayment", "LoginCallback", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
