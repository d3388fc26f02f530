/*
 * Stand-in for the HSP platform SDK's utilities: device data, the device's address book, the
 * terms dialog, a gallery pick through the view host, re-authentication addresses and the push
 * that opened the game. Answers come on the main thread.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class HSPUtil {
    private static boolean termsOpened;
    private static HSPDownloadImageCB galleryCB;

    public interface HSPDownloadImageCB { void onImageDownload(Bitmap image, HSPResult result); }
    public interface HSPShowTermsViewCB { void onCheckResult(Boolean agreed); }
    public interface HSPToastCheckUserAuthValidCB { void onCheckResult(HSPResult result, String lastAuthDt, boolean isAuthTarget); }
    public interface HSPAddressBookInfosCB { void onReceive(List<AddressBookPersonalInfo> infos, HSPResult result); }
    public interface HSPAddressBookInfosCountCB { void onReceive(int count, HSPResult result); }
    public interface HSPRegisterPhoneNumberCB { void onReceive(HSPResult result); }

    public enum HSPUserAuthValidType { HSP_TOAST_REAUTH_TYPE }

    /** Android's id of the device, else an id made once and kept in the HSP preferences. */
    public static String getUniqueDeviceID() {
        Context c = ResourceUtil.getContext();
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = PreferenceUtil.getValPreferenceWithPackg("hsp.device.id");
            if (id == null) {
                PreferenceUtil.savePreferenceWithPackg("hsp.device.id", id = UUID.randomUUID().toString());
            }
        }
        return id;
    }

    private static TelephonyManager phone() {
        return (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's country, else the locale's, in upper case. */
    public static String getCountryCode() {
        String iso = phone().getSimCountryIso();
        return (iso == null || iso.isEmpty() ? Locale.getDefault().getCountry() : iso).toUpperCase(Locale.ROOT);
    }

    /** The network operator's MCC and MNC ("" without a network). */
    public static String getCarrierCode() {
        return phone().getNetworkOperator();
    }

    public static boolean isOpenedTermsWebview() {
        return termsOpened;
    }

    /** The terms in a dialog on the main thread; the player's answer (back counts as no) goes to cb. */
    public static void showTermsView(final Activity activity, boolean force, final HSPShowTermsViewCB cb) {
        termsOpened = true;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("Terms of service")
                .setPositiveButton(android.R.string.ok, (d, w) -> cb.onCheckResult(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> cb.onCheckResult(false))
                .setOnCancelListener(d -> cb.onCheckResult(false))
                .show());
    }

    /** The time of the current login; a fresh login needs no re-authentication. */
    public static void checkToastUserAuthValid(final HSPToastCheckUserAuthValidCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        final String at = s == null ? null : new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(s.loginTime));
        HSPCore.post(() -> cb.onCheckResult(at == null ? HSPCore.notLoggedIn() : HSPResult.getSuccessResult("UTIL"), at, at == null));
    }

    public static String toastUserAuthValidUrl(HSPUserAuthValidType type) {
        return authValidUrl(type.name());
    }

    public static String ixrorioUserAuthValidUrl() {
        return authValidUrl("ixrorio");
    }

    /** The re-authentication page of the logged-in member at the launching address; null when logged out. */
    private static String authValidUrl(String type) {
        String base = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
        HSPSilosService.Session s = HSPSilosService.session();
        return base == null || s == null ? null : base + "userAuthValid.nhn?type=" + type + "&memberNo=" + s.memberNo;
    }

    /** Lets the player pick an image; a cancelled pick answers 16389. */
    public static void getSelectedImageFromGallery(HSPDownloadImageCB cb) {
        galleryCB = cb;
        HSPUiFactory.registerUiUri("util.gallery", GalleryPick.class.getName(), null);
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("util.gallery"));
    }

    /** The view of the gallery pick: asks for an image and hands the result to the pending callback. */
    public static class GalleryPick {
        private final Activity host = ResourceUtil.getActivity();

        public GalleryPick(HSPUiUri uri) {
            host.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }

        void onActivityResult(int requestCode, int resultCode, Intent data) {
            Bitmap image = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try (InputStream in = host.getContentResolver().openInputStream(data.getData())) {
                    image = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    image = null;
                }
            }
            final Bitmap picked = image;
            final HSPDownloadImageCB cb = galleryCB;
            galleryCB = null;
            host.finish();
            HSPCore.post(() -> cb.onImageDownload(picked, picked != null ? HSPResult.getSuccessResult("UTIL") : HSPResult.getResult("UTIL", 16389)));
        }
    }

    private static Cursor contacts() {
        return ResourceUtil.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
    }

    /** count entries of the device's address book from index start, by name. */
    public static void getAddressBookInfos(int start, int count, final HSPAddressBookInfosCB cb) {
        final List<AddressBookPersonalInfo> infos = new ArrayList<>();
        Cursor c = contacts();
        if (c != null) {
            for (int i = 0; c.moveToNext() && infos.size() < count; i++) {
                if (i >= start) infos.add(new AddressBookPersonalInfo(c.getString(0), c.getString(1)));
            }
            c.close();
        }
        final HSPResult result = c != null ? HSPResult.getSuccessResult("UTIL") : HSPResult.getResult("UTIL", 61441, "no address book");
        HSPCore.post(() -> cb.onReceive(infos, result));
    }

    public static void getAddressBookInfosCount(final HSPAddressBookInfosCountCB cb) {
        Cursor c = contacts();
        final int count = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        final HSPResult result = c != null ? HSPResult.getSuccessResult("UTIL") : HSPResult.getResult("UTIL", 61441, "no address book");
        HSPCore.post(() -> cb.onReceive(count, result));
    }

    /** Registers the device's own number to the logged-in member; fails without one. */
    public static void registerMyPhoneNumber(final HSPRegisterPhoneNumberCB cb) {
        String number;
        try {
            number = phone().getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        HSPSilosService.Session s = HSPSilosService.session();
        final HSPResult result = s == null ? HSPCore.notLoggedIn()
                : number == null || number.isEmpty() ? HSPResult.getResult("UTIL", 4099, "no phone number")
                : HSPResult.getSuccessResult("UTIL");
        if (result.isSuccess()) HSPProfile.of(s.memberNo).phoneNo = number;
        HSPCore.post(() -> cb.onReceive(result));
    }

    /** The extras of the push notification that opened the game, or null when a push did not open it. */
    public static Map<String, Object> getBundleLaunchedFromPush() {
        Bundle extras = HSPCore.getInstance().getGameActivity().getIntent().getExtras();
        if (extras == null || !extras.containsKey("notificationId")) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String key : extras.keySet()) map.put(key, extras.get(key));
        return map;
    }
}
