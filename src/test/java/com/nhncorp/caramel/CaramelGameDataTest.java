/*
 * Robolectric tests that drive the game bridge's static entry points for scores, rankings, follows
 * and blocks, reports, promotions, purchases and profile data, then check what reaches the game.
 * Answers arrive as named messages, which last and sent read back, or as arrays and strings
 * returned by the caramelString, caramelLong and caramelInt polls. Many polls work in two steps: a
 * call with sub-key 0 starts a fetch and returns null or an empty array, idle lets the fetch
 * finish, and later calls with sub-key 1 or KEY_CONTINUE read the results one entry at a time.
 * Clearing a cached field such as _records, _users or _photos beforehand makes the poll fetch
 * again instead of answering from an earlier test step.
 */
package com.nhncorp.caramel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.PowerManager;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.cgp.model.PromotionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.nhncorp.caramel.CaramelActivity.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Scores and rankings, follows and blocks, reports, promotions, purchase, profile polling. */
@RunWith(RobolectricTestRunner.class)
public class CaramelGameDataTest extends CaramelTestBase {

    @Test
    public void recordedScoresComeBackInTheRankingAndThePolling() {
        loginAsGuest();
        long me = HSPCore.getInstance().getMemberNo();
        nomadRecord(3, 120.5);
        nomadAchieve("first.win");
        // Dropping both caches makes the next poll go to the platform for the score just recorded.
        _records = null;
        _users = null;
        // The third key holds 3, the first argument given to nomadRecord, in its low 32 bits and 1
        // in its high 32 bits; the answer is null because the fetch only finishes during idle.
        assertNull(caramelString(new long[] {KEY_RECORDS, 0, (1L << 32) | 3, me, 0}, null));
        idle();
        // Scores come back as the raw bits of a double in a long array, so 120.5 is compared as
        // Double.doubleToRawLongBits(120.5).
        assertArrayEquals(new long[] {Double.doubleToRawLongBits(120.5)}, caramelLong(new long[] {KEY_RECORDS}, null).clone());
        // Sub-key 1 reads one ranked row as text, here the member's own row with grade 1.
        assertTrue(caramelString(new long[] {KEY_RECORDS, 1}, null).contains("memberNo=" + me + ", score=120.5, grade=1"));
        // Only one score was recorded, so the second read finds nothing left and answers null.
        assertNull(caramelString(new long[] {KEY_RECORDS, 1}, null));
        GetRankingData(3, 2);
        // The rank answer is "2", the same as the second argument, and the ranking fills _users
        // with the one member who scored.
        assertEquals("2", last("RetRankIndex"));
        assertEquals(Collections.singletonList(me), _users);
    }

    @Test
    public void followAndBlockChangeTheListsAndNeedALogin() {
        // Before login the request fails, and the error 4105 is sent as "#" plus its hex form,
        // "#1009".
        nomadFriend(1, new long[] {11});
        assertEquals("#" + Integer.toHexString(4105), last("FinishNomad"));
        loginAsGuest();
        nomadFriend(1, new long[] {11, 12});
        nomadFriend(2, new long[] {12});
        nomadFriend(3, new long[] {13});
        // The failure before login is the only answer that carries an error code.
        assertEquals(Arrays.asList("#1009", "##$$!!!!1", "##$$!!!!1"), sent("FinishNomad"));
        final List<Long> follows = new ArrayList<>();
        final List<Long> blocks = new ArrayList<>();
        // The callbacks collect the lists the platform holds after the three changes above.
        HSPSocial.followMembers(new ArrayList<Long>(), (list, result) -> follows.addAll(list));
        HSPSocial.blockMembers(new ArrayList<Long>(), (list, result) -> blocks.addAll(list));
        idle();
        // 12 ends in the block list even though it was first followed together with 11.
        assertEquals(Collections.singletonList(11L), follows);
        assertEquals(Collections.singletonList(12L), blocks);
    }

    @Test
    public void reportsReachThePlatformWithTheMember() {
        loginAsGuest();
        long me = HSPCore.getInstance().getMemberNo();
        // -1 reports the connection, and 3 arrives at the platform as inflow 1003; both carry the
        // logged-in member number.
        nomadReport(-1);
        nomadReport(3);
        // Only the last two reports are compared, so reports logged earlier in the test do not
        // matter.
        int n = HSPBip.reports.size();
        assertEquals(Arrays.asList("connected member " + me, "inflow 1003 member " + me), HSPBip.reports.subList(n - 2, n));
    }

    @Test
    public void withNoPromotionConfiguredThePlatformAnswersNone() {
        nomadPromote();
        // With no promotion held, the answer is "#0".
        assertEquals("#0", last("FinishPromotion"));
        // The last key -1 asks for the promotion count, and 0 asks for the first promotion id;
        // with no promotions these are {0} and an empty array.
        assertArrayEquals(new int[] {0}, caramelInt(new long[] {KEY_PROMOTION, 0, -1}, null).clone());
        assertEquals(0, caramelInt(new long[] {KEY_PROMOTION, 0, 0}, null).length);
        nomadReward();
        nomadPromotions(5);
        // Showing promotion 5 opens the promotion screen without a promotionId, and closing it
        // answers an empty FinishNomad.
        assertEquals("cgp.promotion", CaramelScreensTest.shownAndClosed());
        assertEquals("", last("FinishNomad"));
        getCGPCondition("ev/com.milevo.Qpoker/com.example.none");
        // The answer repeats both parts of the request and adds true after the package name and
        // false after the unknown class.
        assertEquals("ev/com.milevo.Qpoker/true/com.example.none/false", last("FinishGetCGPCondition"));
    }

    @Test
    public void aHeldPromotionIsShownOpenedAndRewardedOnceAfterTheMemberCompletesIt() {
        hold(new PromotionInfo(0x2a, 1, "http://localhost/go", "Play now", null, null, "chips", 500));
        loginAsGuest();
        nomadPromote();
        assertEquals("##2a#1$13=http://localhost/go$8=Play now$#", last("FinishPromotion"));
        assertArrayEquals(new int[] {1}, caramelInt(new long[] {KEY_PROMOTION, 0, -1}, null).clone());
        assertArrayEquals(new int[] {0x2a}, caramelInt(new long[] {KEY_PROMOTION, 0, 0}, null).clone());
        nomadPromotions(0x2a);
        // The screen takes the promotion id in decimal, 42, while the polled answers use hex.
        assertEquals("cgp.promotion?promotionId=42", CaramelScreensTest.shownAndClosed());
        nomadReward();
        nomadPromote();
        // After nomadReward, the answer adds the reward name "chips" and its amount 500 as 1f4.
        assertEquals("##2a#1$13=http://localhost/go$8=Play now$5=chips#1f4", last("FinishPromotion"));
        nomadPromote();
        // Once rewarded, the promotion is no longer offered.
        assertEquals("#0", last("FinishPromotion"));
    }

    @Test
    public void aBannerPromotionShowsThePortraitBannerAtRotationZero() {
        hold(new PromotionInfo(7, 2, null, null, "http://localhost/port", "http://localhost/land", "chips", 1));
        loginAsGuest();
        nomadPromote();
        assertEquals("##7#2$15=http://localhost/port$$#", last("FinishPromotion"));
    }

    /** The platform's side: the promotions it holds for the game. */
    private static void hold(PromotionInfo... promotions) {
        // The promotions go into the shared service-properties map, so hold has to run before
        // nomadPromote asks for them.
        HSPCore.getInstance().getServiceProperties().getServicePropertiesMap().put("promotions", Arrays.asList(promotions));
    }

    @Test
    public void purchasesAnswerUnpaid() {
        loginAsGuest();
        nomadPurchase("gold.100", 0);
        nomadPurchase("gold.100", 42);
        getGoogleSubscriptInfos();
        List<String> answers = sent("FinishPurchase");
        // Of the three purchase calls only two answer FinishPurchase, and neither answer is OK.
        assertEquals(2, answers.size());
        assertFalse(answers.contains("OK"));
    }

    @Test
    public void profilePollingReadsBackWhatWasSet() throws Exception {
        loginAsGuest();
        long me = HSPCore.getInstance().getMemberNo();
        // Right after login, KEY_USER polls back the member number.
        assertArrayEquals(new long[] {me}, caramelLong(new long[] {KEY_USER}, null).clone());
        caramelString(new long[] {KEY_NICK, 0}, null);
        idle();
        // With no nickname set, the nickname read after the fetch is the member ID.
        assertEquals(HSPCore.getInstance().getMemberID(), caramelString(new long[] {KEY_NICK, KEY_CONTINUE}, null));
        // Sub-key 0 with the text as the value stores the comment; idle lets the write finish.
        caramelString(new long[] {KEY_COMMENT, 0, 0}, "hello there");
        idle();
        _comment = null;
        // Clearing _comment makes this read start a fetch, which answers null until idle.
        assertNull(caramelString(new long[] {KEY_COMMENT, 0, me}, null));
        idle();
        assertEquals("hello there", caramelString(new long[] {KEY_COMMENT, 1, me}, null));
        assertNull(caramelString(new long[] {KEY_COMMENT, 0, 999}, null));
        idle();
        // A member with no comment reads back as an empty string, not null.
        assertEquals("", caramelString(new long[] {KEY_COMMENT, 1, 999}, null));
        File photo = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 2x2 PNG is written so the photo upload has image data to read.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        caramelString(new long[] {KEY_PHOTO, 0}, photo.getPath());
        idle();
        _photos = null;
        // Photos are fetched for the member and for 999, and the reads below return them in that
        // order.
        caramelString(new long[] {KEY_PHOTOS, 0, 0, me, 999, 0}, null);
        idle();
        String url = caramelString(new long[] {KEY_PHOTOS, 1}, null);
        // The member's photo comes back as a local file URL named after the member number.
        assertTrue(url, url.startsWith("file:") && url.endsWith("hsp_photo_" + me + ".png"));
        assertEquals("http://", caramelString(new long[] {KEY_PHOTOS, 1}, null));
        assertEquals("", caramelString(new long[] {KEY_PHOTOS, 1}, null));
        caramelString(new long[] {KEY_ID, 0, 0}, null);
        idle();
        assertEquals("", caramelString(new long[] {KEY_ID, 1}, null));
        // The member's own photo reads back as the same URL that the photo list returned.
        assertEquals(url, caramelString(new long[] {KEY_PHOTO, 1}, null));
        _ids = null;
        // Passing the member ID as the value resolves it to the member number, which is read back
        // after idle.
        caramelLong(new long[] {KEY_USERS, 0}, HSPCore.getInstance().getMemberID());
        idle();
        assertArrayEquals(new long[] {me}, caramelLong(new long[] {KEY_USERS, 1}, null).clone());
        assertArrayEquals(new int[] {20}, caramelInt(new long[] {KEY_AGE}, null).clone());
    }

    @Test
    public void friendsWithoutAnAccountPollAsTheirOwnIdAndNotPlaying() {
        loginAsGuest();
        long me = HSPCore.getInstance().getMemberNo();
        _users = null;
        _ids = null;
        // The friend list holds the member's own ID and "424242", an ID with no account, and
        // _mateFriends gives each one a flag in the same order.
        _friends = new ArrayList<>(Arrays.asList(HSPCore.getInstance().getMemberID(), "424242"));
        _mateFriends = new ArrayList<>(Arrays.asList(MATE_GAME, MATE_NONE));
        // The first poll only starts the fetch and answers an empty array.
        assertEquals(0, caramelLong(new long[] {KEY_FRIENDS, 0, KEY_USER}, null).length);
        idle();
        assertArrayEquals(new long[] {me}, caramelLong(new long[] {KEY_FRIENDS, 0, KEY_USER}, null).clone());
        // The logged-in member is marked as in the game and playing, MATE_GAME | MATE_PLAY.
        assertArrayEquals(new int[] {MATE_GAME | MATE_PLAY}, caramelInt(new long[] {KEY_FRIENDS, 0, KEY_MATE}, null).clone());
        // Each user read moves on to the next friend, so the accountless friend comes back as its
        // ID parsed as a number, with MATE_NONE.
        assertArrayEquals(new long[] {424242}, caramelLong(new long[] {KEY_FRIENDS, 0, KEY_USER}, null).clone());
        assertArrayEquals(new int[] {MATE_NONE}, caramelInt(new long[] {KEY_FRIENDS, 0, KEY_MATE}, null).clone());
    }

    @Test
    public void configSubKeysChangeThePlatformAndTheDevice() {
        HSPConfiguration config = HSPConfiguration.getInstance(activity);
        caramelString(new long[] {KEY_CONFIG, KEY_DEBUG_LEVEL}, "HIGH");
        assertEquals("HIGH", config.getDebugLevel());
        caramelString(new long[] {KEY_CONFIG, KEY_DEBUG_LEVEL}, "NONE");
        caramelString(new long[] {KEY_CONFIG, KEY_LAUNCHING_ZONE}, "ALPHA");
        // ALPHA turns off the real launching zone, and REAL below turns it back on for the rest of
        // the test.
        assertFalse(config.isRealLaunchingZone());
        caramelString(new long[] {KEY_CONFIG, KEY_LAUNCHING_ZONE}, "REAL");
        // Before login, the default nickname set here is what the nickname poll answers.
        caramelString(new long[] {KEY_CONFIG, KEY_DEFAULT_NICK}, "Newbie");
        caramelString(new long[] {KEY_NICK, 0}, null);
        idle();
        assertEquals("Newbie", caramelString(new long[] {KEY_NICK, KEY_CONTINUE}, null));
        loginAsGuest();
        long me = HSPCore.getInstance().getMemberNo();
        // Sending the opposite of _userPublic changes the setting without changing the logged-in
        // member.
        caramelString(new long[] {KEY_CONFIG, KEY_USER_PUBLIC}, _userPublic ? "0" : "1");
        idle();
        assertEquals(me, HSPCore.getInstance().getMemberNo());
        caramelString(new long[] {KEY_CONFIG, KEY_NO_SLEEP}, "true");
        // Setting KEY_NO_SLEEP to true takes a wake lock, and false releases the same lock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        caramelString(new long[] {KEY_CONFIG, KEY_NO_SLEEP}, "false");
        assertFalse(lock.isHeld());
        caramelString(new long[] {KEY_CONFIG, KEY_INVITE_MESSAGE}, "Join me");
        // Sub-key 2 stores the invite friend, 1 reads it, and 0 clears it, after which the read
        // answers null.
        caramelString(new long[] {KEY_CONFIG, KEY_INVITE_FRIENDS, 2}, "kim");
        assertEquals("kim", caramelString(new long[] {KEY_CONFIG, KEY_INVITE_FRIENDS, 1}, null));
        caramelString(new long[] {KEY_CONFIG, KEY_INVITE_FRIENDS, 0}, "");
        assertNull(caramelString(new long[] {KEY_CONFIG, KEY_INVITE_FRIENDS, 1}, null));
        assertNotEquals(0, me);
    }
}
