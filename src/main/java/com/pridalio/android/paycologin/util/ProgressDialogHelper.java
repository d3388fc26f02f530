/*
 * Keeps at most one loading dialog, held in static state. showProcessingDialog does nothing while
 * isRequested is set, and only hideProcessingDialog clears it, so show and hide are meant to pair.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.log.Logger;

public class ProgressDialogHelper {
	
	private static final String TAG = ProgressDialogHelper.class.getSimpleName();
	
	static private boolean isRequested = false;	
	private static ProgressDialog mProgressDialog;

    public static void showProcessingDialog(Activity activity) {
    	try {    		
    		// A second show before a hide is ignored, even when requested from a different
    		// activity.
    		if( activity != null && activity.getWindow() != null && !isRequested) {    			    			
    			mProgressDialog = new ProgressDialog(activity,ProgressDialog.THEME_HOLO_LIGHT);
    			mProgressDialog.setMessage(AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_loading_msg));
	            mProgressDialog.setIndeterminate(false);
	            mProgressDialog.setCancelable(false);	            
	            mProgressDialog.show();
	            isRequested = true;
    		}
    	} catch(Exception e) { 
    		// Resetting the flag after a failed show lets the next call try again.
    		isRequested = false;
    		Logger.e(TAG,e.getMessage(),e);    		
    	}
    }
    
    public static void hideProcessingDialog() {
    	// Cleared before the dismiss attempt, so a later show works even if dismissing throws.
    	isRequested = false;
    	try {    		
            if(mProgressDialog!=null && mProgressDialog.isShowing()) {            	
                mProgressDialog.dismiss();
                // The reference is released only after a dismiss; a dialog that was never showing
                // stays referenced until the next show replaces it.
                mProgressDialog = null;
            }    		    		
    	} catch (Exception e) {
    		Logger.e(TAG,e.getMessage(),e);
    	}    	
    }
}
