/*
 * After my profile loads, uploads the image at CaramelActivity._uploadingPath if that path is
 * non-empty, or deletes the profile image if it is empty. A failed load clears the path.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class MyProfileImageCallback implements HSPMyProfile.HSPLoadMyProfileCB{
	
	@Override
	public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result) {
		if(result.isSuccess())
		{
			if(CaramelActivity._uploadingPath.length()>0) //upload
			{
				myProfile.uploadImageFromPath(CaramelActivity._uploadingPath,new ImageUploadCallback());
			}
			else
			{
				myProfile.deleteProfileImage(new ImageDeleteCallback());
			}
		}
		else
		{
			CaramelActivity._uploadingPath = null;
		}
	}
}
