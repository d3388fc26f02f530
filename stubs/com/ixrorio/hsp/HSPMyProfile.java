/* Stand-in for the HSP platform SDK's own-profile calls: what the logged-in member reports is kept on its profile. */
package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HSPMyProfile extends HSPProfile {

    public interface HSPLoadMyProfileCB { void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result); }
    public interface HSPUploadProfileImageCB { void onUpload(HSPResult result); }
    public interface HSPDeleteProfileImageCB { void onDelete(HSPResult result); }
    public interface HSPReportNicknameCB { void onReport(HSPResult result); }

    HSPMyProfile(long memberNo, String nickname) {
        super(memberNo, nickname);
    }

    public static void loadMyProfile(final HSPLoadMyProfileCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        final HSPMyProfile p = s == null ? null : of(s.memberNo);
        HSPCore.post(() -> cb.onMyProfileLoad(p, p != null ? HSPResult.getSuccessResult("PROFILE") : HSPCore.notLoggedIn()));
    }

    /** The member's IXRORIO id when it logged in with IXRORIO, else null. */
    public String getIxrorioID() {
        HSPSilosService.Session s = HSPSilosService.session();
        return s != null && s.memberNo == memberNo && s.provider.equals(HSPOAuthProvider.IXRORIO.getName()) ? s.memberId : null;
    }

    public void reportTodayWords(String words, HSPCallback.HSPResultCB cb) {
        comment = words;
        answer(cb, HSPResult.getSuccessResult("PROFILE"));
    }

    public void reportNickname(String nick, final HSPReportNicknameCB cb) {
        nickname = nick;
        HSPCore.post(() -> cb.onReport(HSPResult.getSuccessResult("PROFILE")));
    }

    /** Keeps the photo as a PNG in the app's files; its file address is the photo address. */
    public void reportBitmapPhoto(Bitmap photo, HSPCallback.HSPResultCB cb) {
        File file = new File(ResourceUtil.getContext().getFilesDir(), "hsp_photo_" + memberNo + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            photoUrl = Uri.fromFile(file).toString();
            answer(cb, HSPResult.getSuccessResult("PROFILE"));
        } catch (IOException e) {
            answer(cb, HSPResult.getResult("PROFILE", 61441, e.toString()));
        }
    }

    public void uploadImageFromPath(String path, final HSPUploadProfileImageCB cb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            HSPCore.post(() -> cb.onUpload(HSPResult.getResult("PROFILE", 4099, "no image at " + path)));
        } else {
            reportBitmapPhoto(bitmap, cb::onUpload);
        }
    }

    public void deleteProfileImage(final HSPDeleteProfileImageCB cb) {
        new File(ResourceUtil.getContext().getFilesDir(), "hsp_photo_" + memberNo + ".png").delete();
        photoUrl = null;
        HSPCore.post(() -> cb.onDelete(HSPResult.getSuccessResult("PROFILE")));
    }

    private static void answer(final HSPCallback.HSPResultCB cb, final HSPResult result) {
        if (cb != null) HSPCore.post(() -> cb.onResult(result));
    }
}
