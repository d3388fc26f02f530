/*
 * Stand-in for the HSP platform SDK's core: created once per game start, it installs the bundled
 * login module, runs logins through LoginService (which that module replaces) and keeps the login
 * state. All answers reach the game on the main thread, as the SDK's do.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HSPCore {
    private static final String TAG = "HSPCore";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static HSPCore instance;

    public interface HSPLoginCB { void onLogin(HSPResult result, boolean playable); }
    public interface HSPLogoutCB { void onLogout(HSPResult result); }
    public interface HSPWithdrawAccountCB { void onAccountWithdraw(HSPResult result); }
    public interface HSPRequestMappingToAccountCB { void onIdpIDMap(HSPResult result); }
    public interface HSPAfterLogoutListener { void onAfterLogout(); }
    public interface HSPAfterResetAccountListener { void onAfterResetAccount(); }
    public interface HSPAfterWithdrawAccountListener { void onAfterWithdrawAccount(); }
    public interface LogoutViewHelperBase { void openLogoutView(Activity activity, HSPLogoutCB callback); }

    public enum HSPLoginType { HSP_LOGIN_TYPE_GUEST, HSP_LOGIN_TYPE_IDP }

    private final Activity gameActivity;
    private final int gameNo;
    private final String serviceId;
    private final String clientVersion;
    private final HSPServiceProperties serviceProperties = new HSPServiceProperties();
    private final List<HSPAfterLogoutListener> logoutListeners = new ArrayList<>();
    private final List<HSPAfterWithdrawAccountListener> withdrawListeners = new ArrayList<>();
    private boolean suspended;

    private HSPCore(Activity activity, int gameNo, String serviceId, String clientVersion) {
        this.gameActivity = activity;
        this.gameNo = gameNo;
        this.serviceId = serviceId;
        this.clientVersion = clientVersion;
    }

    /** Starts the platform for this game run (no one is logged in yet; the device's last login stays) and installs the login module. */
    public static void createInstance(Activity activity, int gameNo, String serviceId, String clientVersion) {
        instance = new HSPCore(activity, gameNo, serviceId, clientVersion);
        HSPSilosService.clearLoginSession(false);
        try {
            Class.forName("com.cynebex.hsp.auth.login.ToastLoginService").getMethod("initialize", Context.class).invoke(null, activity);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "no bundled login module");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "created: game " + gameNo + ", service " + serviceId + ", client " + clientVersion);
    }

    public static HSPCore getInstance() {
        return instance;
    }

    /** Runs r on the main thread, after the current call returns. */
    public static void post(Runnable r) {
        main.post(r);
    }

    /** INIT while no one is logged in, OFFLINE while suspended, else ONLINE. */
    public HSPState getState() {
        return HSPSilosService.session() == null ? HSPState.HSP_STATE_INIT : suspended ? HSPState.HSP_STATE_OFFLINE : HSPState.HSP_STATE_ONLINE;
    }
    public int getGameNo() { return gameNo; }
    public Activity getGameActivity() { return gameActivity; }
    public HSPConfiguration getConfiguration() { return HSPConfiguration.getInstance(gameActivity); }
    public HSPServiceProperties getServiceProperties() { return serviceProperties; }

    public String getTicket() {
        HSPSilosService.Session s = HSPSilosService.session();
        return s == null ? null : s.ticket;
    }

    public long getMemberNo() {
        HSPSilosService.Session s = HSPSilosService.session();
        return s == null ? 0 : s.memberNo;
    }

    public String getMemberID() {
        HSPSilosService.Session s = HSPSilosService.session();
        return s == null ? null : s.memberId;
    }

    public HSPLoginType loginType() {
        HSPSilosService.Session s = HSPSilosService.session();
        return s == null ? null : s.provider.equals(HSPOAuthProvider.GUEST.getName()) ? HSPLoginType.HSP_LOGIN_TYPE_GUEST : HSPLoginType.HSP_LOGIN_TYPE_IDP;
    }

    public void addAfterLogoutListener(HSPAfterLogoutListener l) { logoutListeners.add(l); }
    /** This platform has no account reset, so the listener is never called and not kept. */
    public void addAfterResetAccountListener(HSPAfterResetAccountListener l) {}
    public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener l) { withdrawListeners.add(l); }

    /** Silent login: restores the last login of this run, if any. */
    public void login(Activity activity, boolean manualLogin, HSPLoginCB cb) {
        if (launch(cb)) {
            answer(LoginService.getLoginService().login(activity, manualLogin));
        }
    }

    /** Login with a provider; a null answer of the login service means a login screen goes on. */
    public void login(Activity activity, HSPOAuthProvider provider, HSPLoginCB cb) {
        if (launch(cb)) {
            answer(LoginService.getLoginService().login(activity, provider.getName()));
        }
    }

    /** Keeps cb as the pending login and checks the launching state; false when that ends the login. */
    private boolean launch(HSPLoginCB cb) {
        HSPSilosService.setPendingLogin(cb);
        suspended = false;
        HSPResult loaded = serviceProperties.load();
        int code = serviceProperties.getLaunchingState().loginCode;
        if (!loaded.isSuccess() || code != 0) {
            HSPSilosService.setLoginResult(loaded.isSuccess() ? HSPResult.getResult("CORE", code) : loaded);
            return false;
        }
        return true;
    }

    private static void answer(HSPResult result) {
        if (result != null) {
            HSPSilosService.setLoginResult(result);
        }
    }

    public void logout(boolean openLogoutView, final HSPLogoutCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        if (s == null) {
            post(() -> cb.onLogout(notLoggedIn()));
        } else if (openLogoutView && s.provider.equals(HSPOAuthProvider.IXRORIO.getName())) {
            try {
                LogoutViewHelperBase helper = (LogoutViewHelperBase) Class.forName("com.obdano.hsp.auth.ixrorio.LogoutViewHelper").newInstance();
                helper.openLogoutView(gameActivity, result -> loggedOut(result, cb));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            loggedOut(LoginService.getLoginService().logout(), cb);
        }
    }

    private void loggedOut(final HSPResult result, final HSPLogoutCB cb) {
        if (result.isSuccess()) {
            HSPSilosService.clearLoginSession(true);
        }
        post(() -> {
            cb.onLogout(result);
            if (result.isSuccess()) {
                for (HSPAfterLogoutListener l : new ArrayList<>(logoutListeners)) l.onAfterLogout();
            }
        });
    }

    /** Withdraws the logged-in member: the platform forgets the member and all its data. */
    public void withdrawAccount(final HSPWithdrawAccountCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        final HSPResult result = s == null ? notLoggedIn() : LoginService.getLoginService().withdrawAccount();
        if (s != null && result.isSuccess()) {
            HSPProfile.profiles.remove(s.memberNo);
            HSPRanking.forget(s.memberNo);
            HSPSocial.forget(s.memberNo);
            HSPSilosService.forgetMember(s.memberNo);
            HSPSilosService.clearLoginSession(true);
        }
        post(() -> {
            cb.onAccountWithdraw(result);
            if (result.isSuccess()) {
                for (HSPAfterWithdrawAccountListener l : new ArrayList<>(withdrawListeners)) l.onAfterWithdrawAccount();
            }
        });
    }

    /** A guest account has no IdP account to map to here; an IdP login is mapped already. */
    public void requestMappingToAccount(final HSPRequestMappingToAccountCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        final HSPResult result = s == null ? notLoggedIn()
                : loginType() == HSPLoginType.HSP_LOGIN_TYPE_GUEST ? HSPResult.getResult("CORE", -2130661376, "guest account has no IdP to map")
                : HSPResult.getSuccessResult("CORE");
        post(() -> cb.onIdpIDMap(result));
    }

    public void suspend(final HSPCallback.HSPResultCB cb) {
        suspended = true;
        if (cb != null) {
            post(() -> cb.onResult(HSPResult.getSuccessResult("CORE")));
        }
    }

    /** The answer of every member call made while no one is logged in. */
    static HSPResult notLoggedIn() {
        return HSPResult.getResult("CORE", 4105, "not logged in");
    }
}
