/*
 * Holds the token and login ID returned by the auth calls, with a flag telling which kind of token
 * accessToken holds.
 */
package com.pridalio.android.hangameid.auth;

public class AuthToken {
    public String accessToken;
    public String loginID;
    public boolean isSimpleToken = false;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AuthToken [");
        sb.append("loginID : ");
        sb.append(this.loginID);
        if (this.isSimpleToken)
            sb.append(", simpleToken : ");
        else
            sb.append(", ixrorioToken : ");
        sb.append(this.accessToken);
        sb.append("]");
        return sb.toString();
    }
}
