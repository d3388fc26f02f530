/*
 * Wraps a token reply: its return code, its message and a Token. It is built either from the reply
 * JSON, where returnCode and returnMessage are read directly and the nested token object becomes a
 * Token, or from a Parcel. isSuccess checks the code against the success constant.
 */
package com.pridalio.android.paycologin.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.pridalio.android.paycologin.auth.PaycoLoginConstants;

import org.json.JSONObject;

public class TokenResponse implements Parcelable {
    private String returnCode;
    private String returnMessage;

    private Token token;

    public TokenResponse(Parcel parcel) {
        returnCode = "";
        returnMessage = "";

        readFromParcel(parcel);
    }

    public TokenResponse(JSONObject jsonData) {
        returnCode = "";
        returnMessage = "";

        readFromJsonObject(jsonData);
    }

    private void readFromJsonObject(JSONObject jsonData) {
        returnCode = jsonData.optString("returnCode");
        returnMessage = jsonData.optString("returnMessage");
        // optJSONObject yields null when "token" is absent or not an object, as in an error reply;
        // the Token constructor needs a non-null object, so that reply gets an empty Token.
        JSONObject tokenData = jsonData.optJSONObject("token");
        token = (tokenData != null) ? new Token(tokenData) : new Token();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel: two strings first, then the Token, which
        // writes its own five strings.
        dest.writeString(returnCode);
        dest.writeString(returnMessage);
        dest.writeParcelable(token, 0);
    }

    private void readFromParcel(Parcel parcel) {
        returnCode = parcel.readString();
        returnMessage = parcel.readString();
        // Token's class loader lets the nested Parcelable be recreated as a Token.
        token = parcel.readParcelable(Token.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
        public TokenResponse createFromParcel(Parcel in) {
            return new TokenResponse(in);
        }

        public TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public Token getToken() {
        return token;
    }

    public boolean isSuccess() {
        // True only when returnCode equals RETURN_CODE_SUCCESS; an error reply parsed from JSON
        // still carries an empty, non-null Token.
        return getReturnCode().equals(PaycoLoginConstants.RETURN_CODE_SUCCESS);
    }
}
