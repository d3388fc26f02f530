/*
 * Holds the loginStatus field of a logout response and carries it through a Parcel. The parcel
 * holds that one string, so writeToParcel and the Parcel constructor stay in step.
 */
package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 로그아웃 응답의 rtn_data
 */
public class UserLogoutReturnData implements Parcelable {
    /**
     * Stays "" when the response object is null; optString also gives "" when the key is missing.
     */
    private String loginStatus = "";

    public UserLogoutReturnData(JSONObject jsonData) {
        if (jsonData != null) {
            loginStatus = jsonData.optString("loginStatus");
        }
    }

    public UserLogoutReturnData(Parcel parcel) {
        loginStatus = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<UserLogoutReturnData> CREATOR = new Parcelable.Creator<UserLogoutReturnData>() {
        public UserLogoutReturnData createFromParcel(Parcel in) {
            return new UserLogoutReturnData(in);
        }

        public UserLogoutReturnData[] newArray(int size) {
            return new UserLogoutReturnData[size];
        }
    };

    public String getLoginStatus() {
        return loginStatus;
    }
}
