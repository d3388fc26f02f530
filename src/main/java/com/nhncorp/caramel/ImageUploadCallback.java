/*
 * Clears CaramelActivity._uploadingPath when a profile-image upload finishes, regardless of the
 * result passed in.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class ImageUploadCallback implements HSPMyProfile.HSPUploadProfileImageCB{		
	
	ImageUploadCallback(){}
	
	@Override
	public void onUpload(HSPResult result) {
		CaramelActivity._uploadingPath = null;
	}
}
