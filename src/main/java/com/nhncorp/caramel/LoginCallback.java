/*
 * Reports the end of login to the Unity object "Caramel Controller" through FinishNomad. Unless
 * the debug level is "NONE", it first requests the current member's profile, which is only logged.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

class LoginCallback implements HSPCore.HSPLoginCB {
	@Override
	public void onLogin(HSPResult result, boolean playable) {
		HSPConfiguration conf = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
		if(!conf.getDebugLevel().equals("NONE")){
			ArrayList<Long> arrayList = new ArrayList<Long>();
			arrayList.add(HSPCore.getInstance().getMemberNo());
			HSPProfile.loadProfiles(arrayList, new UserProfilesCallback());
		}
		// Sent whatever the result; the payload ends in "1" or "0" from
		// CaramelActivity._userPublic.
		UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "##$$!!!!!" +(CaramelActivity._userPublic?"1":"0"));
	}
}
