/*
 * Wraps the user info JSON and turns null into an empty object. As a result, the getters return
 * optString's empty default for missing keys, and toString gives "{}".
 */
package com.cyvarel.loginpaysdk.auth;

import org.json.JSONObject;

/**
 * 用户信息，即 /userInfo 返回的 data
 */
public class UserInfo {
    private JSONObject data;

    public UserInfo(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public String getOpenId() {
        return data.optString("open_id");
    }

    public String getNickName() {
        return data.optString("nick_name");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
