/*
 * Stand-in for the HSP platform's token login (tokenLogin.nhn), the server side of
 * LoginUtil.loginByOAuthWithTokenUrl. It checks the IdP token the login module hands on with the
 * IdP stand-in that issued it, and answers the member (member number, id and a new ticket) or a
 * refusal. Generic over the IdPs: snsCd "ixrorio" -> IXRORIO, "neid" -> PAYCO, "naver" -> NAVER.
 *
 * Answer: {"header":{"isSuccessful","resultCode","resultMessage"},
 *          "result":{"provider","memberNo","memberId","ticket"}}
 *
 * Also the platform's own web login page (oauthLogin.nhn, shown by ToastWebView): it signs in
 * StandInServer.loginUser() with a Hangame ID and redirects to redirectUri with the snsCd and a new
 * IXRORIO access token.
 */
package standin;

import java.util.Map;

public final class PlatformApi {

    /** resultCode of a refused token login */
    public static final int INVALID_SNS_TOKEN = -1;

    private PlatformApi() {}

    public static void register(StandInServer server) {
        registerLoginPage(server);
        server.handle("/tokenLogin.nhn", exchange -> {
            Map<String, String> p = StandInServer.params(exchange);
            String provider = providerOf(p.get("snsCd"));
            String user = provider == null || isEmpty(p.get("clientId")) || isEmpty(p.get("snsClientId"))
                    ? null : server.userOf(provider, p.get("snsToken"));
            if (user == null) {
                StandInServer.json(exchange, 200, "{\"header\":{\"isSuccessful\":false,\"resultCode\":" + INVALID_SNS_TOKEN
                        + ",\"resultMessage\":\"invalid snsToken\"}}");
                return;
            }
            long memberNo = server.memberNo(provider, user);
            StandInServer.json(exchange, 200, "{\"header\":{\"isSuccessful\":true,\"resultCode\":0,\"resultMessage\":\"SUCCESS\"},"
                    + "\"result\":{\"provider\":" + quote(provider) + ",\"memberNo\":" + memberNo + ",\"memberId\":" + quote(user)
                    + ",\"ticket\":" + quote(server.issue("HSP", String.valueOf(memberNo))) + "}}");
        });
    }

    private static void registerLoginPage(StandInServer server) {
        server.handle("/oauthLogin.nhn", exchange -> {
            Map<String, String> p = StandInServer.params(exchange);
            String redirect = p.get("redirectUri");
            if (isEmpty(p.get("channelId")) || isEmpty(redirect)) {
                StandInServer.send(exchange, 400, "text/plain", "bad login request");
                return;
            }
            StandInServer.redirect(exchange, redirect + (redirect.contains("?") ? "&" : "?")
                    + "snsCd=ixrorio&accessToken=" + server.issue("IXRORIO", server.loginUser()));
        });
    }

    /** The IdP token provider of an snsCd, or null for one the platform does not take. */
    static String providerOf(String snsCd) {
        if ("ixrorio".equals(snsCd)) return "IXRORIO";
        if ("neid".equals(snsCd)) return "PAYCO";
        if ("naver".equals(snsCd)) return "NAVER";
        return null;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
