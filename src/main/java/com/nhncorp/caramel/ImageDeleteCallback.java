/*
 * Clears CaramelActivity._uploadingPath once a profile-image delete finishes, whether it succeeded
 * or failed.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class ImageDeleteCallback implements HSPMyProfile.HSPDeleteProfileImageCB{
	
	ImageDeleteCallback(){}
	
	@Override
	public void onDelete(HSPResult result) {
		CaramelActivity._uploadingPath = null;
	}
}
