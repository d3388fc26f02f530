/*
 * Parses a token response by handing the JSON to Token's constructor; it adds nothing of its own.
 */
package com.pridalio.android.paycologin.model.auth;

import com.pridalio.android.paycologin.model.user.Token;

import org.json.JSONObject;

/**
 * user_token_infos 응답
 */
public class UserToken extends Token {

    public UserToken(JSONObject jsonData) {
        super(jsonData);
    }
}
