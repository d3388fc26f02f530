/*
 * Only logs the loaded profile list under the "Caramel" tag. The result is ignored, so a failure
 * produces the same log line.
 */
package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class UserProfilesCallback implements HSPProfile.HSPLoadProfilesCB{
	
	UserProfilesCallback(){}
	
	@Override
	public void onProfilesLoad(List<HSPProfile> profiles,HSPResult result) {
		Log.i("Caramel","userPublicChanged,"+profiles);
	}
}
