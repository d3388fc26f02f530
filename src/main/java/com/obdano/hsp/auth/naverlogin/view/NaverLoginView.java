/*
 * The Naver login view. Building it starts NaverLoginActivity for a result from the platform's
 * current activity, so the login goes on there.
 */
package com.obdano.hsp.auth.naverlogin.view;

import android.content.Intent;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.naverlogin.NaverLoginActivity;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class NaverLoginView extends ToastLoginView {

	private static final String TAG = NaverLoginView.class.getSimpleName();
	private static final int REQUEST_CODE = 1001;

	public NaverLoginView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, TAG);

		Intent intent = new Intent(ResourceUtil.getContext(), NaverLoginActivity.class);
		// Android hands the result to onActivityResult of ResourceUtil.getActivity() with request
		// code 1001.
		ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);
	}

}
