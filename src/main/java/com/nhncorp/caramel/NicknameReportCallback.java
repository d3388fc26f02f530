/*
 * Copies _changedNick into CaramelActivity._nick only on a successful report, then clears
 * _changedNick in either case.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class NicknameReportCallback implements HSPMyProfile.HSPReportNicknameCB
{	
	@Override
	public void onReport(HSPResult result) {
		if(result.isSuccess())
		{
			CaramelActivity._nick = CaramelActivity._changedNick;
		}
		CaramelActivity._changedNick = null;
	}
}
