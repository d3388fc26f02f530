package com.pridalio.android.paycologin.base;

import android.app.Activity;

import com.pridalio.android.paycologin.util.NetworkStateUtils;

/**
 * Base screen whose network checks and the no-network message all use this activity as the context
 * for NetworkStateUtils.
 */
public class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * 데이터 통신 가능 여부 확인
     * 
     * @return 데이터 통신 가능 여부
     */
    public boolean isDataConnected() {

        return NetworkStateUtils.isDataConnected(this);
    }

    /**
     * 데이터 통신 불가능시 메세지 표시
     */
    public void showMsgNetworkAvailable() {
        NetworkStateUtils.showMsgNetworkAvailable(this);
    }

}
