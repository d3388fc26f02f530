/*
 * Stores the detailed profile's today-words text in CaramelActivity._comment on success, or an
 * empty string on failure, so the field is set either way.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

class DetailedProfileCallback implements HSPProfile.HSPLoadDetailedProfileCB{
	
	DetailedProfileCallback(){}
	
	@Override
	public void onDetailedProfileLoad(HSPDetailedProfile detailedProfile,
			HSPResult result) {
		if(result.isSuccess())
		{
			CaramelActivity._comment = detailedProfile.getTodayWords();
		}
		else
		{
			CaramelActivity._comment = "";
		}
	}
}
