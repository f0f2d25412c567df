/*
 * Parses the server's user-info JSON reply and reports it to a UserInfoCallback, turning a success
 * code into a UserInfo and any other code, or a request exception, into a failure message.
 */
package com.cyvarel.loginpaysdk.usercenter;

import com.cyvarel.loginpaysdk.auth.UserInfo;
import com.cyvarel.loginpaysdk.auth.UserInfoCallback;
import com.cyvarel.loginpaysdk.auth.sso.AuthConstant;
import com.cyvarel.loginpaysdk.exception.PicoException;
import com.cyvarel.loginpaysdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoRequestListener implements RequestListener {

    final AccessTokenListener owner;

    final UserInfoCallback callback;

    UserInfoRequestListener(AccessTokenListener owner,
                            UserInfoCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String retCode = jsonObject.optString("ret_code");
            // A missing ret_code reads as an empty string and goes to the failure branch. The
            // response was formatted by UserInfoListener, whose ret_msg holds the code's name.
            if (AuthConstant.REQUEST_SUCCESS.equals(retCode)) {
                // optJSONObject returns null when data is missing or not an object, and that null
                // goes straight into the UserInfo constructor.
                JSONObject userObject = jsonObject.optJSONObject("data");
                UserInfo userInfo = new UserInfo(userObject);

                callback.onUserInfoSuccess(userInfo);

            } else {
                // optString gives an empty string when ret_msg is absent.
                callback.onUserInfoFailure(jsonObject.optString("ret_msg"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only printed here; neither callback method runs
            // for it.
            e.printStackTrace();
        }
    }

    @Override
    public void onException(PicoException e) {
        callback.onUserInfoFailure(e.getMessage());
    }
}
