/*
 * Robolectric tests for the login flow as the game sees it: guest and automatic login, failure
 * answers, a cancelled login screen, logout and withdrawal, SNS sign-in, and pause and resume.
 * Each call goes through a CaramelActivity static entry point and is checked through the
 * FinishLogin, FinishLogout, LogoutResult, FinishSignin and FinishResume messages and the
 * platform's member number, ticket and state. Failure cases are set up by writing launch states
 * into the shared service-properties map before logging in.
 */
package com.nhncorp.caramel;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login, logout and withdrawal, SNS sign-in, suspend and resume. */
@RunWith(RobolectricTestRunner.class)
public class CaramelLoginTest extends CaramelTestBase {

    /**
     * Builds a length-prefixed field the way the answers encode strings: the length in hex, "=",
     * then the text, so hex("abc") is "3=abc" and a 16-character string gets the prefix "10".
     */
    static String hex(String s) {
        return Integer.toHexString(s.length()) + "=" + s;
    }

    @Test
    public void guestLoginAnswersThePayloadAndAutoLoginRestoresIt() {
        loginAsGuest();
        String ticket = HSPCore.getInstance().getTicket();
        long memberNo = HSPCore.getInstance().getMemberNo();
        // The login answer holds the ticket and the market link as prefixed fields, then empty
        // fields, and ends with 1 or 0 depending on whether the terms web view has been opened.
        assertEquals("@#$" + hex(ticket) + "$" + hex("market://details?id=com.milevo.Qpoker") + "$$$!G!0!" + (HSPUtil.isOpenedTermsWebview() ? 1 : 0), last("FinishLogin"));
        // Starting the platform again drops the logged-in member, as the zero member number shows.
        CaramelActivity.nomadStartup(GAME_NO, "QPOKER", "1.0.0KG", StandInServer.start().baseUrl() + "/hsp/lnc/", "ko");
        assertEquals(0, HSPCore.getInstance().getMemberNo());
        // Automatic login sends a second FinishLogin and restores the same member and ticket from
        // the earlier guest login.
        CaramelActivity.nomadAuto();
        assertEquals(2, sent("FinishLogin").size());
        assertEquals(memberNo, HSPCore.getInstance().getMemberNo());
        assertEquals(ticket, HSPCore.getInstance().getTicket());
    }

    @Test
    public void loginFailuresAnswerTheirWords() {
        CaramelActivity.nomadAuto();
        // With no saved login, automatic login answers an empty string.
        assertEquals("", last("FinishLogin"));
        CaramelActivity.setAuthType(2);
        CaramelActivity.nomadLogin();
        // Auth type 2 fails with a negative code; Integer.toHexString gives its 32-bit
        // two's-complement form, followed by an empty field and the error word.
        assertEquals("@#" + Integer.toHexString(-2130661375) + "$$" + hex("INVALID_USING_LOGIN_API"), last("FinishLogin"));
        Map<String, Object> props = HSPCore.getInstance().getServiceProperties().getServicePropertiesMap();
        // The map is shared, so each state written here is what every later loginAsGuest in this
        // test sees.
        props.put("state", "02");
        loginAsGuest();
        // State "02" answers ClientVersionMismatch with the market link.
        assertEquals("@ClientVersionMismatch#$$" + hex("market://details?id=com.milevo.Qpoker"), last("FinishLogin"));
        props.put("state", "10");
        props.put("maintenanceInfoUrl", "http://localhost/m");
        loginAsGuest();
        // State "10" answers NowInMaintenance with the configured maintenance URL.
        assertEquals("@NowInMaintenance#$$" + hex("http://localhost/m"), last("FinishLogin"));
        props.put("state", "91");
        loginAsGuest();
        assertEquals("@PlatformNotAvailable#$$" + hex("LAUNCHING_BLOCKED_DEVICE"), last("FinishLogin"));
        // After all three refusals the platform is still in its initial state.
        assertEquals(HSPState.HSP_STATE_INIT, HSPCore.getInstance().getState());
    }

    @Test
    public void aLoginScreenThatIsCancelledAnswersOnceLoginCancelled() {
        LoginService platform = LoginService.getLoginService();
        // The replacement login service returns null, so nomadLogin has no result yet and answers
        // nothing until a result is delivered.
        LoginService.setLoginService(new LoginService() {
            @Override
            public HSPResult login(Activity activity, String provider) {
                return null;
            }
        });
        try {
            CaramelActivity.setAuthType(5);
            CaramelActivity.nomadLogin();
            assertTrue(sent("FinishLogin").isEmpty());
            // Code 16389 is delivered first and answers LoginCancelled; the success result that
            // follows adds no second answer.
            HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", 16389));
            HSPSilosService.setLoginResult(HSPResult.getSuccessResult("LOGINSERVICE"));
            assertEquals(Collections.singletonList("@LoginCancelled"), sent("FinishLogin"));
        } finally {
            // The original login service is put back even when an assertion fails, so later tests
            // use it.
            LoginService.setLoginService(platform);
        }
    }

    @Test
    public void logoutAndWithdrawalNeedALogin() {
        CaramelActivity.nomadLogout(false, false);
        // Logging out without a login answers ERROR.
        assertEquals("ERROR", last("LogoutResult"));
        CaramelActivity.nomadLogout(true, false);
        // Withdrawal without a login answers the error 4105 in hex, 1009.
        assertEquals(Integer.toHexString(4105), last("FinishLogout"));
    }

    @Test
    public void signinWithoutFacebookAndMappingAGuestAnswerEmpty() {
        CaramelActivity.nomadSignin(CaramelActivity.SNS_FACEBOOK);
        loginAsGuest();
        CaramelActivity.nomadSignin(CaramelActivity.SNS_DEFAULT);
        // Facebook sign-in without its SDK and SNS mapping of a guest both answer an empty string.
        assertEquals(Arrays.asList("", ""), sent("FinishSignin"));
    }

    @Test
    public void pauseSuspendsAndResumeLogsInAgain() {
        CaramelActivity.nomadPause(4);
        // Before login, the resume code comes back at once as "4".
        assertEquals("4", last("FinishResume"));
        loginAsGuest();
        // -1 takes the logged-in platform offline after idle and sends no FinishResume.
        CaramelActivity.nomadPause(-1);
        idle();
        assertEquals(HSPState.HSP_STATE_OFFLINE, HSPCore.getInstance().getState());
        CaramelActivity.nomadPause(5);
        assertEquals(Arrays.asList("4", "5"), sent("FinishResume"));
        // Resuming with 5 answers "5" and brings the platform back online.
        assertEquals(HSPState.HSP_STATE_ONLINE, HSPCore.getInstance().getState());
    }
}
