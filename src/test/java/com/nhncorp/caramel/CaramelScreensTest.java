/*
 * Robolectric tests for the screens the bridge opens: platform pages, web views, terms and
 * re-authentication, gallery pick, reflective launch, native alerts and feeds. Platform pages open
 * in an HSPUiHostActivity whose content is a TextView showing the page name and its query;
 * shownAndClosed reads that text and clicks the view to close the page. Results come back to the
 * game as named messages read through last and sent.
 */
package com.nhncorp.caramel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.HSPUiHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Platform screens, web views and terms, gallery, launch, alerts, feed. */
@RunWith(RobolectricTestRunner.class)
public class CaramelScreensTest extends CaramelTestBase {

    /**
     * Opens the current host activity, reads the page name from its TextView content and clicks
     * the view so the page closes; other test classes also call it to see which page a call
     * opened.
     */
    static String shownAndClosed() {
        HSPUiHostActivity host = openedView();
        TextView text = (TextView) shadowOf(host).getContentView();
        String shown = text.getText().toString();
        text.performClick();
        return shown;
    }

    @Test
    public void eachPlatformScreenShowsItsNameAndClosingAnswersFinishNomad() {
        loginAsGuest();
        long me = HSPCore.getInstance().getMemberNo();
        // Each of the ten screens below is shown, checked and closed in turn, and each close
        // answers FinishNomad once.
        CaramelActivity.nomadDefault();
        assertEquals("gameplus", shownAndClosed());
        CaramelActivity.nomadUser();
        assertEquals("profile.myprofile", shownAndClosed());
        CaramelActivity.nomadOther(42);
        assertEquals("profile.userprofile?memberNo=42", shownAndClosed());
        CaramelActivity.nomadFriends(1);
        assertEquals("social.follow", shownAndClosed());
        CaramelActivity.nomadFriends(0);
        assertEquals("social.followinglist", shownAndClosed());
        CaramelActivity.nomadMessages();
        assertEquals("message.list", shownAndClosed());
        CaramelActivity.nomadRankings();
        // Rankings and achievements add the game number and the logged-in member number to the
        // page.
        assertEquals("ranking.list?gameNo=" + GAME_NO + "&memberNo=" + me, shownAndClosed());
        CaramelActivity.nomadAchievements();
        assertEquals("achievement.list?gameNo=" + GAME_NO + "&memberNo=" + me, shownAndClosed());
        // With _uiDomain cleared, the customer center has to fetch its domain first, so the page
        // only opens after idle.
        CaramelActivity._uiDomain = null;
        CaramelActivity.nomadCustomers();
        idle();
        assertEquals("supports.cscenter?_serviceDomain=IXRORIO&_serviceUserId=" + HSPCore.getInstance().getMemberID(), shownAndClosed());
        CaramelActivity.nomadHelp();
        assertTrue(shownAndClosed().startsWith("supports.faq?_serviceDomain=IXRORIO"));
        // Ten screens were opened, so there are exactly ten empty FinishNomad answers.
        assertEquals(Collections.nCopies(10, ""), sent("FinishNomad"));
    }

    @Test
    public void webViewsTermsAndReauthentication() {
        CaramelActivity.nomadWeb("News", "http://localhost/news", true);
        // Passing true adds the title to the page query.
        assertEquals("webview?weburl=http://localhost/news&_title=News", shownAndClosed());
        CaramelActivity.nomadWebPortrait("News", "http://localhost/news", false);
        // The portrait variant with false adds the portrait orientation and hides the top bar, and
        // no title is passed.
        assertEquals("webview?weburl=http://localhost/news&_orientation=portrait&_topbarShow=false", shownAndClosed());
        CaramelActivity.showTermsDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CaramelActivity.showTermsDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The positive button answers "true" and the negative button answers "false".
        assertEquals(Arrays.asList("true", "false"), sent("FinishTerms"));
        CaramelActivity.CheckUserAuthValid();
        CaramelActivity.OpenUserAuthValid();
        loginAsGuest();
        CaramelActivity.CheckUserAuthValid();
        // The two checks and the open made before and after login answer these three words in
        // order.
        assertEquals(Arrays.asList("true", "Valid Auto Login Fail no login data", "false"), sent("FinishVaild"));
        CaramelActivity.OpenUserAuthValid();
        idle();
        // After login, re-authentication opens a portrait web view on the local server's
        // userAuthValid page with the member number.
        assertTrue(shownAndClosed().matches("webview\\?weburl=http://127.0.0.1:\\d+/hsp/lnc/userAuthValid.nhn\\?type=HSP_TOAST_REAUTH_TYPE&memberNo=" + HSPCore.getInstance().getMemberNo() + "&_orientation=portrait"));
    }

    @Test
    public void galleryPickIsSavedAndACancelledPickSendsNothing() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 4x4 PNG is written so the pick result points at readable image data.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaramelActivity.nomadGallery();
        HSPUiHostActivity host = openedView();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Returning RESULT_OK with the file's Uri makes the bridge copy the image and answer the
        // saved path.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String saved = last("FinishGallery");
        // The picked image is saved under a fixed name in the external cache, so the file is
        // replaced on every pick.
        assertEquals(new File(activity.getExternalCacheDir(), "__temporary_photo.png").getPath(), saved);
        assertTrue(new File(saved).length() > 0);
        CaramelActivity.nomadGallery();
        host = openedView();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick sends no second FinishGallery and finishes the host activity.
        assertEquals(1, sent("FinishGallery").size());
        assertTrue(host.isFinishing());
    }

    @Test
    public void launchCallsAStaticMethodAndAnswersTheCallersReceiver() {
        String[] args = {"first.win"};
        // The class and method are named as strings; before login the call's answer goes to the
        // caller's receiver OnAchieve as "not logged in".
        CaramelActivity.nomadLaunch("com.ixrorio.hsp.HSPAchievement", "reportAchievement", args, "Lobby", "OnAchieve");
        loginAsGuest();
        CaramelActivity.nomadLaunch("com.ixrorio.hsp.HSPAchievement", "reportAchievement", args, "Lobby", "OnAchieve");
        CaramelActivity.nomadLaunch("com.ixrorio.hsp.HSPUtil", "isOpenedTermsWebview", new String[0], "Lobby", "OnTerms");
        // The same call after login answers an empty string to the same receiver.
        assertEquals(Arrays.asList("not logged in", ""), sent("OnAchieve"));
        assertEquals(1, sent("OnTerms").size());
    }

    @Test
    public void alertButtonsAnswerTheirIndex() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        // Each pass opens a fresh alert and presses one button, so the answers follow the order of
        // the buttons array.
        for (int button : buttons) {
            CaramelActivity.caramelAlert("Title", "Message", "No", "Yes", "Later");
            idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Message", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
        }
        CaramelActivity.caramelAlert("Title", "Message", "No", "", null);
        idle();
        // The second alert has an empty and a null label and is cancelled instead of pressed,
        // which answers "0" like the negative button.
        ShadowAlertDialog.getLatestDialog().cancel();
        // Positive answers "1", neutral "2", negative "0", and a cancelled alert "0".
        assertEquals(Arrays.asList("1", "2", "0", "0"), sent("FinishAlert"));
    }

    @Test
    public void feedWithoutTheFacebookSdkSendsNothing() {
        CaramelActivity.caramelFeed(CaramelActivity.SNS_FACEBOOK, 42, new String[] {"img", null, "t", "link", "n", "c", "d"});
        CaramelActivity.caramelFeed(CaramelActivity.SNS_FACEBOOK, 0, new String[] {null, "join", "t", null, null, null, null});
        // Neither feed, with or without a link, sends a FinishNomad when the Facebook SDK is
        // absent.
        assertTrue(sent("FinishNomad").isEmpty());
    }
}
