/*
 * Base fragment that gives subclasses a network check, a network alert and a toast shown by
 * resource name, all through getActivity(), so the fragment must be attached when they are called.
 * After its state is saved, the fragment is marked visible again on API level 15 and above.
 */
package com.pridalio.android.hangameid.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.pridalio.android.hangameid.ui.IxrorioIDToast;
import com.pridalio.android.hangameid.util.NetworkStateUtil;
import com.pridalio.android.hangameid.util.Utility;

/**
 * 기반(공통) Fragment.
 */
public class BaseFragment extends Fragment{

	@SuppressLint("NewApi")
	@Override
	public void onSaveInstanceState( Bundle outState ) {
	    super.onSaveInstanceState( outState );
	            	
	    // The visibility hint is reset only on ICE_CREAM_SANDWICH_MR1 and later, which the NewApi
	    // suppression covers.
	    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ) {
	        setUserVisibleHint( true );
	    }
	}	
	
	/**
	 * 네트워크 연결 여부 판단.
	 */
    public boolean isDataConnected() {
        return NetworkStateUtil.isDataConnected( getActivity() );
    }

    /**
     * 네트워크 연결을 요청하는 Alert을 출력.
     */
    public void showMsgNetworkAvailable() {
        NetworkStateUtil.showMsgNetworkAvailable( getActivity() );
     }	

    /**
     * 메시지 출력.
     */
    public void displayMsg( String resourceName ) {
        // The message is read by resource name from the application context and shown as a short
        // toast.
        String msg = Utility.getResourceString( getActivity().
                getApplicationContext() , resourceName
        );

       IxrorioIDToast.showToast( getActivity(), msg, Toast.LENGTH_SHORT );
    }
}
