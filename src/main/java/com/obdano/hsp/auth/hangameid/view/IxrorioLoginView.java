/*
 * Creating this view launches IxrorioLoginActivity with request code 1001; beyond that it adds
 * nothing to ToastLoginView.
 */
package com.obdano.hsp.auth.hangameid.view;

import android.content.Intent;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.hangameid.IxrorioLoginActivity;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class IxrorioLoginView extends ToastLoginView{

	private static final String TAG = IxrorioLoginView.class.getSimpleName();
	private static final int REQUEST_CODE = 1001;
	
	public IxrorioLoginView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, TAG);
		
		Intent intent = new Intent(ResourceUtil.getContext(), IxrorioLoginActivity.class);
		// The result returns to the activity from ResourceUtil.getActivity, not to this view.
		ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);	
	}
	
}
