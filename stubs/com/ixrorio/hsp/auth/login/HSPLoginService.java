/* Stand-in for the HSP platform SDK's login settings: whether the welcome screen follows a login. */
package com.ixrorio.hsp.auth.login;

public final class HSPLoginService {
    private static boolean welcomeLogin = true;

    private HSPLoginService() {}

    public static void setWelcomeLogin(boolean welcome) {
        welcomeLogin = welcome;
    }
}
