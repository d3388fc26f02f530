/*
 * Loads the detailed profile of the first returned profile so that DetailedProfileCallback can set
 * CaramelActivity._comment. A failed load sets it to empty directly.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class ProfilesCommentCallback implements HSPProfile.HSPLoadProfilesCB{
	
	ProfilesCommentCallback(){}
	
	@Override
	public void onProfilesLoad(List<HSPProfile> profiles,
			HSPResult result) {
		if(result.isSuccess())
		{
			profiles.get(0).loadDetailedProfile(new DetailedProfileCallback());
		}
		else
		{
			CaramelActivity._comment = "";
		}
	}

}
