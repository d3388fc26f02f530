/*
 * Carries the tokens issued at login: a display id and the access, terms, provision and refresh
 * tokens. Values come from a JSON object, whose keys mix camel case and snake case, or from a
 * Parcel. Every field starts as "", so the no-argument constructor yields a token with all values
 * empty.
 */
package com.pridalio.android.paycologin.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Token implements Parcelable {
    private String displayId = "";
    private String accessToken = "";
    private String termsToken = "";
    private String provisionToken = "";
    private String refreshToken = "";

    public Token() {
    }

    public Token(JSONObject jsonData) {
        readFromJsonObject(jsonData);
    }

    public Token(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * optString returns "" when a key is missing, so absent tokens stay empty rather than null.
     */
    private void readFromJsonObject(JSONObject jsonData) {
        displayId = jsonData.optString("displayId");
        accessToken = jsonData.optString("access_token");
        termsToken = jsonData.optString("termsToken");
        provisionToken = jsonData.optString("provisionToken");
        refreshToken = jsonData.optString("refresh_token");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five strings are positional: readFromParcel must read them in the same order, and
        // a new field has to be added to both methods at the same position.
        dest.writeString(displayId);
        dest.writeString(accessToken);
        dest.writeString(termsToken);
        dest.writeString(provisionToken);
        dest.writeString(refreshToken);
    }

    private void readFromParcel(Parcel parcel) {
        displayId = parcel.readString();
        accessToken = parcel.readString();
        termsToken = parcel.readString();
        provisionToken = parcel.readString();
        refreshToken = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        public Token[] newArray(int size) {
            return new Token[size];
        }
    };

    public String getDisplayId() {
        return displayId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTermsToken() {
        return termsToken;
    }

    public String getProvisionToken() {
        return provisionToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
