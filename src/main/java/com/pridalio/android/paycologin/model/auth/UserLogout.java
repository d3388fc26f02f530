/*
 * Holds the result of a logout reply: a return code, a message and a nested return-data object. It
 * is filled either from the reply's JSON, using the keys rtn_cd, rtn_msg and rtn_data, or from a
 * Parcel when passed between Android components. isSuccess compares the code with the success
 * constant.
 */
package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.pridalio.android.paycologin.auth.PaycoLoginConstants;

import org.json.JSONObject;

/**
 * 로그아웃시 전달되는 반환값
 *
 */
public class UserLogout implements Parcelable {
    private String returnCode = "";
    private String returnMsg = "";

    private UserLogoutReturnData userLogoutReturnData;

    public UserLogout(Parcel parcel) {
        readFromParcel(parcel);
    }

    public UserLogout(JSONObject jsonData) {
        readFromJsonObject(jsonData);
    }

    private void readFromJsonObject(JSONObject jsonData) {
        // optString gives "" for a missing key, so a reply without these keys still leaves
        // non-null strings.
        returnCode = jsonData.optString("rtn_cd");
        returnMsg = jsonData.optString("rtn_msg");
        userLogoutReturnData = new UserLogoutReturnData(jsonData.optJSONObject("rtn_data"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are positional, so readFromParcel must read them in exactly this write
        // order.
        dest.writeString(returnCode);
        dest.writeString(returnMsg);
        dest.writeParcelable(userLogoutReturnData, 0);
    }

    private void readFromParcel(Parcel parcel) {
        returnCode = parcel.readString();
        returnMsg = parcel.readString();
        // The class loader is needed so the nested Parcelable can be rebuilt as a
        // UserLogoutReturnData.
        userLogoutReturnData = parcel.readParcelable(UserLogoutReturnData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this creator to rebuild single instances and arrays when unparcelling, for
     * example from an Intent extra.
     */
    public static final Parcelable.Creator<UserLogout> CREATOR = new Parcelable.Creator<UserLogout>() {
        public UserLogout createFromParcel(Parcel in) {
            return new UserLogout(in);
        }

        public UserLogout[] newArray(int size) {
            return new UserLogout[size];
        }
    };

    /**
     * 로그아웃 반환 코드
     * <ul>
     *     <li>0 : 성공</li>
     *     <li>그외 : 실패, {@link #getReturnMsg()}로 실패 사유 확인</li>
     * </ul>
     * @return 반환 코드
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * 로그아웃 반환 메시지
     * @return 반환 메시지 = 실패 메시지
     */
    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * @return 로그아웃시 추가로 전달되는 정보
     */
    public UserLogoutReturnData getUserLogoutReturnData() {
        return userLogoutReturnData;
    }

    /**
     * 로그아웃 성공 유무
     * @return 성공시 true, 실패시 false
     */
    public boolean isSuccess() {
        return getReturnCode().equals(PaycoLoginConstants.RETURN_CODE_SUCCESS);
    }
}
