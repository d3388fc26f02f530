/*
 * Runs a logout screen and reports its outcome to IxrorioLoginService.onLogoutActivityClose on
 * each way it can close. There are three paths: an exception built here when IxrorioID is not
 * initialized, the exception passed to the logout view callback, or a result built in onDestroy.
 * The static instance and isFinishing flag, guarded by lock, let requestDestroy finish the
 * activity and mark the close as expected, so the onDestroy that follows adds no second report.
 */
package com.obdano.hsp.auth.hangameid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDCallback;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;

/**
 * Hosts the Ixrorio ID logout view and reports its outcome to
 * IxrorioLoginService.onLogoutActivityClose, either from the view callback, the init check, or
 * onDestroy.
 */
public class IxrorioLogoutActivity extends Activity {
	private static final String TAG = IxrorioLogoutActivity.class.getSimpleName();
	private static final Object lock = new Object();
	
	/**
	 * Cleared after finish, so a second requestDestroy call does nothing.
	 */
	private static IxrorioLogoutActivity instance = null;
	/**
	 * Reset in onCreate and set only by requestDestroy. onDestroy reads it without taking lock,
	 * and volatile keeps the write visible there.
	 */
	private static volatile boolean isFinishing = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (lock) {
			instance = this;
			isFinishing = false;
		}	
		
		if (!IxrorioID.isInitialized()) {
			String errorLog = "IxrorioID is not initialized";
			Log.w(TAG, errorLog);
			
			// The error is reported before requestDestroy runs, so isFinishing is already true and
			// onDestroy stays silent.
			IxrorioIDException e = new IxrorioIDException("", IxrorioIDError.UNKNOWN_ERROR, errorLog);
			IxrorioLoginService.onLogoutActivityClose(e);
			
			requestDestroy();
			
		} else {			
			openLogoutView();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "IxrorioLogoutActivity::onDestroy()");
		
		// True only when the activity ends without requestDestroy having run; a fixed LOGINSERVICE
		// 16389 result is reported then.
		if (!isFinishing) {
			Log.v(TAG, "IxrorioLogoutActivity is terminated forcibly.");
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);
			IxrorioLoginService.onLogoutActivityClose(result);
		}
	}  
	
	
	private void requestDestroy() {
		synchronized (lock) {
			isFinishing = true;
			
			if (instance != null) {
				instance.finish();
				instance = null;
			}
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IxrorioID.onActivityResult(this, requestCode, resultCode, data);
	}
	

    /**
     * Opens a Logout Popup View.
     */
    private void openLogoutView() {
        IxrorioID.openLogoutView(this, new IxrorioIDCallback() {
            @Override
            public void onCallback(IxrorioIDException exception) {
                Log.d(TAG, "openLogoutView().onCallback : " + (IxrorioID.isSuccess(exception) ? "succeeded" : exception.toString()));
                
		// Success is passed on here too; isSuccess only chooses the log text above.
		IxrorioLoginService.onLogoutActivityClose(exception);

		requestDestroy();
            }
        });
    }
}
