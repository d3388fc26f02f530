/* Stand-in for the old Naver login SDK's login callback: run(true) after a login, run(false) after a cancel or an error. */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
