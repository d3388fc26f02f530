/*
 * Robolectric tests of CaramelActivity's device calls, imported statically. They cover push
 * agreement and push info, phone and SIM data read through caramel key paths, the advertising id,
 * the address book, and SMS results. Device state is set through Robolectric shadows and settings.
 * The address book comes from the Contacts provider registered under the contacts authority.
 * Answers that a background thread posts are awaited with awaited or waitFor, and the others are
 * read at once with sent or last.
 */
package com.nhncorp.caramel;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ixrorio.hsp.HSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import static com.nhncorp.caramel.CaramelActivity.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push settings, device data and ad id, address book and SMS. */
@RunWith(RobolectricTestRunner.class)
public class CaramelDeviceTest extends CaramelTestBase {

    /**
     * The device's address book: two entries; a lookup by number finds the entry with that number.
     * Each entry's photo is bytes that are no image.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, display name and number. The bar inside Kim|Jo is what the address-book
         * test expects to see turned into a dot.
         */
        static final String[][] PEOPLE = {{"1", "Kim|Jo", "0101"}, {"2", "Lee", "0102"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rows follow the projection the caller passes, so each added row must match its
            // column count and order.
            MatrixCursor c = new MatrixCursor(projection);
            // A path ending in /photo gets one row of those bytes, whatever number was asked for.
            if (uri.getPath().endsWith("/photo")) {
                c.addRow(new Object[] {new byte[] {1, 2, 3}});
                return c;
            }
            // With no selection args every entry gives its name and number. With args, the first
            // arg is matched against the number and only the id comes back, so an unknown number
            // gives an empty cursor.
            for (String[] p : PEOPLE) {
                if (args == null) c.addRow(new Object[] {p[1], p[2]});
                else if (args[0].equals(p[2])) c.addRow(new Object[] {p[0]});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Waits for an answer that a background thread posts. */
    static List<String> awaited(String method) throws Exception {
        waitFor(() -> !sent(method).isEmpty());
        return sent(method);
    }

    @Test
    public void pushAgreementIsTheMembersAndPushInfoTheOpeningPush() {
        // Before login the agreement answers not logged in. After login each call reports its
        // three flags joined by colons.
        PushAgreement(true, false, false);
        loginAsGuest();
        PushAgreement(false, true, false);
        PushAgreement(true, false, true);
        assertEquals(Arrays.asList("not logged in", "true:false:false", "true:false:true"), sent("FinishAgree"));
        // Push info is empty until the activity's intent carries notificationId, and then it is
        // that key and value joined by a bar.
        assertEquals("", getPushInfo());
        activity.setIntent(new Intent().putExtra("notificationId", 3));
        assertEquals("notificationId|3", getPushInfo());
        caramelString(new long[] {KEY_CONFIG, KEY_USE_PUSH}, "false");
    }

    @Test
    public void deviceDataComesFromTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The shadowed phone is given the permission and the values that the calls below read
        // back.
        phone.setReadPhoneStatePermission(true);
        phone.setLine1Number("01012345678");
        phone.setSimCountryIso("kr");
        phone.setNetworkOperator("45005");
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        assertEquals("01012345678", getMyPhoneNumber());
        // Booleans come back as the strings TRUE and FALSE. Airplane mode 1 gives TRUE, and SIM
        // state absent gives FALSE for isUSIM.
        assertEquals("TRUE", isAirPlaneMode());
        assertEquals("FALSE", isUSIM());
        assertEquals("TRUE", hasPermission("android.permission.INTERNET"));
        assertEquals("FALSE", hasPermission("android.permission.CAMERA"));
        assertEquals("35", getAndroidSDKVersion());
        assertEquals(HSPUtil.getUniqueDeviceID(), caramelString(new long[] {KEY_DEVICE}, null));
        assertTrue(caramelString(new long[] {KEY_DEVICE}, null).length() > 0);
        // The SIM country iso kr comes back upper-cased.
        assertEquals("KR", caramelString(new long[] {KEY_COUNTRY}, null));
        assertEquals("45005", caramelString(new long[] {KEY_CARRIER}, null));
        assertTrue(caramelLong(new long[] {KEY_SPACES}, null)[0] >= 0);
        assertEquals(activity.getExternalCacheDir().toString(), caramelString(new long[] {KEY_CACHE_PATH}, null));
        byte[] cert = {1, 2, 3};
        // The package gets one signature made of the three cert bytes. Key path application,1,0
        // gives the Base64 SHA-1 digest of those bytes with default flags, and index 1 past that
        // single signature gives null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(cert)};
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.DEFAULT), caramelString(new long[] {KEY_APPLICATION, 1, 0}, null));
        assertNull(caramelString(new long[] {KEY_APPLICATION, 1, 1}, null));
        assertArrayEquals(new int[] {0}, caramelInt(new long[] {KEY_APPLICATION, KEY_SECURE}, null).clone());
    }

    @Test
    public void adIdWithoutPlayServicesAnswersEmpty() throws Exception {
        // Without Play services the ad id, posted from a background thread, is a single empty
        // string.
        getADID();
        assertEquals(Arrays.asList(""), awaited("RcvADID"));
    }

    @Test
    public void addressBookComesFromTheDevicesContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A start of 0 lists both entries as name and number joined by bars, with Kim|Jo turned
        // into Kim.Jo. A start of 1 lists only Lee. OnAddressBook gets the text's length, not the
        // text.
        getPhoneAddressBook(0, 10);
        idle();
        assertEquals("Kim.Jo|0101|Lee|0102", readPhoneAddressBook());
        assertEquals(Integer.toString(readPhoneAddressBook().length()), last("OnAddressBook"));
        getPhoneAddressBook(1, 10);
        idle();
        assertEquals("Lee|0102", readPhoneAddressBook());
        getPhoneAddressCount();
        assertEquals("2", last("OnAddressCount"));
        registerMyPhoneNumber();
        // A number with no entry fails the photo query. Once invalid image data is refused, the
        // known number's bytes fail to decode too, so OnQueryPhotoFail gets both numbers in order.
        getPhonebookPhoto("0199", activity.getCacheDir() + "/p.png");
        assertEquals(Arrays.asList("0199"), awaited("OnQueryPhotoFail"));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        getPhonebookPhoto("0101", activity.getCacheDir() + "/p.png");
        waitFor(() -> sent("OnQueryPhotoFail").size() == 2);
        assertEquals(Arrays.asList("0199", "0101"), sent("OnQueryPhotoFail"));
    }

    @Test
    public void smsResultsGoToTheNamedReceiverUnlessItIsEmpty() {
        // This host has no SMS service, so the send itself fails; its receivers still answer.
        assertEquals("FALSE", sendSMSMessage("0101", "hi", "SMS", "OnSent", "OnDelivered"));
        activity.sendOrderedBroadcast(new Intent("SMS_SENT_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        activity.sendOrderedBroadcast(new Intent("SMS_DELIVERED_ACTION"), null, null, null, Activity.RESULT_CANCELED, null, null);
        assertEquals(Arrays.asList("TRUE"), sent("OnSent"));
        assertEquals(Arrays.asList("FALSE"), sent("OnDelivered"));
        // new String gives a distinct empty instance, so the receiver name is checked by content.
        // A later sent broadcast then adds no OnSent message.
        sendSMSMessage("0102", "hi", new String(""), "OnSent", "OnDelivered");
        activity.sendOrderedBroadcast(new Intent("SMS_SENT_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        assertEquals(1, sent("OnSent").size());
    }
}
