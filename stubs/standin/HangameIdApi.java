/*
 * Stand-in for the Hangame ID auth server that the hangameid SDK calls (http.ApiUrl): the login
 * page, which signs in StandInServer.loginUser() and redirects to the callback with a one-time
 * code; code -> simple token; simple token -> IXRORIO access token; token and simple-token logout.
 * It answers only codes and tokens it issued and has not revoked. Served under "/id" (real) and
 * "/alpha-id" (alpha).
 *
 * Answer: {"header":{"isSuccessful","resultCode","resultMessage"},"result":...}; resultCode 1000 =
 * unknown code, -1003 = unknown simple token, -1001 = unknown access token.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class HangameIdApi {

    static final String CODE = "IXRORIO_CODE";
    static final String SIMPLE_TOKEN = "IXRORIO_SIMPLE";
    static final String TOKEN = "IXRORIO";

    private HangameIdApi() {}

    public static void register(StandInServer server) {
        for (String base : new String[] {"/id", "/alpha-id"}) {
            server.handle(base + "/login", exchange -> {
                Map<String, String> params = StandInServer.params(exchange);
                String redirect = params.get("redirect_uri");
                if (!"code".equals(params.get("response_type")) || PlatformApi.isEmpty(params.get("client_id")) || PlatformApi.isEmpty(redirect)) {
                    StandInServer.send(exchange, 400, "text/plain", "bad login request");
                    return;
                }
                String code = server.issue(CODE, server.loginUser());
                StandInServer.redirect(exchange, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
            });
            server.handle(base + "/oauth/token", exchange -> {
                String user = server.revoke(CODE, StandInServer.params(exchange).get("code"));
                if (user == null) {
                    refuse(exchange, 1000, "invalid code");
                } else {
                    answer(exchange, "{\"loginId\":" + PlatformApi.quote(user) + ",\"simpleToken\":"
                            + PlatformApi.quote(server.issue(SIMPLE_TOKEN, user)) + "}");
                }
            });
            server.handle(base + "/oauth/simpleToken", exchange -> {
                Map<String, String> params = StandInServer.params(exchange);
                String user = PlatformApi.isEmpty(params.get("clientId")) ? null : server.userOf(SIMPLE_TOKEN, params.get("simpleToken"));
                if (user == null) {
                    refuse(exchange, -1003, "invalid simple token");
                } else {
                    answer(exchange, "{\"loginId\":" + PlatformApi.quote(user) + ",\"accessToken\":"
                            + PlatformApi.quote(server.issue(TOKEN, user)) + "}");
                }
            });
            server.handle(base + "/oauth/logout", exchange -> logout(exchange, server.revoke(TOKEN,
                    StandInServer.params(exchange).get("accessToken")), -1001, "invalid access token"));
            server.handle(base + "/oauth/simpleToken/logout", exchange -> logout(exchange, server.revoke(SIMPLE_TOKEN,
                    StandInServer.params(exchange).get("simpleToken")), -1003, "invalid simple token"));
        }
    }

    private static void logout(HttpExchange exchange, String user, int code, String message) throws IOException {
        if (user == null) {
            refuse(exchange, code, message);
        } else {
            answer(exchange, "[" + PlatformApi.quote(user) + "]");
        }
    }

    private static void answer(HttpExchange exchange, String result) throws IOException {
        StandInServer.json(exchange, 200, "{\"header\":{\"isSuccessful\":true,\"resultCode\":0,\"resultMessage\":\"SUCCESS\"},\"result\":" + result + "}");
    }

    private static void refuse(HttpExchange exchange, int code, String message) throws IOException {
        StandInServer.json(exchange, 200, "{\"header\":{\"isSuccessful\":false,\"resultCode\":" + code
                + ",\"resultMessage\":" + PlatformApi.quote(message) + "}}");
    }
}
