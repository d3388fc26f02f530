/*
 * Opens logout for the ixrorio provider. In the legacy state it logs out at once and reports
 * success through the callback. Otherwise it stores the callback in IxrorioLoginService and starts
 * IxrorioLogoutActivity from the game activity. The result arrives later through
 * onLogoutActivityClose.
 */
package com.obdano.hsp.auth.ixrorio;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.obdano.hsp.auth.hangameid.IxrorioLoginActivity;
import com.obdano.hsp.auth.hangameid.IxrorioLoginService;
import com.obdano.hsp.auth.hangameid.IxrorioLogoutActivity;

public class LogoutViewHelper implements HSPCore.LogoutViewHelperBase {

	/**
	 * 해당 요청은 로그아웃뷰 요청(3001)
	 */
	private static final int REQUEST_CODE = 3001;

	/**
	 * 로그아웃 뷰를 오픈한다.
	 * 
	 * @param callback 로그아웃 처리의 결과를 받는 콜백
	 */
	@Override
	public void openLogoutView(Activity activity, final HSPCore.HSPLogoutCB callback) {
		if (IxrorioLoginService.needLegacyIxrorioLogin())
		{
			// Legacy logout only clears the saved token and calls the SDK logout, and then reports
			// success.
			IxrorioLoginActivity.ixrorioLogout();
			callback.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
		}
		else
		{
			// Stored before the screen starts so onLogoutActivityClose can find it.
			IxrorioLoginService.setLogoutViewCallback(callback);

			Intent i = new Intent(ResourceUtil.getContext(), IxrorioLogoutActivity.class);
			// setFlags replaces every flag, so it must come before the addFlags calls.
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			HSPCore.getInstance().getGameActivity().startActivityForResult(i, REQUEST_CODE);
		}
	} // openLogoutView

} // LogoutViewHelper
