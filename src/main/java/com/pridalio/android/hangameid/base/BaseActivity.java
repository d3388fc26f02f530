package com.pridalio.android.hangameid.base;

import android.app.Activity;

import com.pridalio.android.hangameid.util.NetworkStateUtil;

/**
 * 공통 기반 Activity.
 */
public class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 네트워크 연결 여부 판단
     */
    public boolean isDataConnected() {
        // Subclasses pair this with showMsgNetworkAvailable to tell an offline HTTP failure apart
        // from other errors.
        return NetworkStateUtil.isDataConnected( this );
    }

/**
 * 네트워크 연결을 요청하는 Alert을 출력.
 */
public void showMsgNetworkAvailable() {
    NetworkStateUtil.showMsgNetworkAvailable( this );
 }
}
