/*
 * Reports CaramelActivity._changedNick as the nickname once my profile loads, and
 * NicknameReportCallback finishes the update. A failed load clears the pending name instead.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class MyProfileNicknameCallback implements HSPMyProfile.HSPLoadMyProfileCB{
	
	@Override
	public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result) {
		if(result.isSuccess())
		{
			myProfile.reportNickname(CaramelActivity._changedNick,new NicknameReportCallback());
		}
		
		else
		{
			CaramelActivity._changedNick = null;
		}
	}
}
