/*
 * Stand-in for the PAYCO ID servers: the login and join page, the terms agreement pages, the OAuth
 * token and logout API and the member API (third-party flag, one-time code exchange, member info).
 * Codes and tokens are issued per user by StandInServer and checked on each use; access tokens are
 * issued under provider "PAYCO", which the platform's tokenLogin.nhn checks. Registering points the
 * PAYCO SDK at this server (its "paycologin.serverUrl" setting).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.env.ServerUrl;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PaycoApi {

    static final String PROVIDER = "PAYCO";
    /** one-time codes the PAYCO app hands to the game */
    public static final String ONETIME = "PAYCO.onetime";
    private static final String CODE = "PAYCO.code";
    private static final String TERMS = "PAYCO.terms";
    private static final String REFRESH = "PAYCO.refresh";
    /** users who have agreed to the service terms */
    private static final Set<String> agreed = ConcurrentHashMap.newKeySet();

    private PaycoApi() {
    }

    public static void register(StandInServer server) {
        System.setProperty(ServerUrl.SERVER_URL, server.baseUrl() + "/payco");
        server.handle("/payco/oauth2.0/authorize", exchange -> loginPage(server, exchange));
        server.handle("/payco/oauth2.0/token", exchange -> token(server, exchange));
        server.handle("/payco/oauth2.0/logout", exchange -> logout(server, exchange));
        server.handle("/payco/viewServiceOffer.nhn", exchange -> agreementPage(server, exchange));
        server.handle("/payco/viewServiceProvision.nhn", exchange -> agreementPage(server, exchange));
        server.handle("/payco/payco/member/getThirdPartyYn", PaycoApi::thirdParty);
        server.handle("/payco/payco/member/getTokenByOnetimeCode", exchange -> onetimeToken(server, exchange));
        server.handle("/payco/payco/member/getUserIdByToken", exchange -> memberInfo(server, exchange));
    }

    /** The login (and join) page: signs in the server's login user and redirects with a code. */
    private static void loginPage(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String redirect = p.get("redirect_uri");
        if (PlatformApi.isEmpty(p.get("client_id")) || PlatformApi.isEmpty(redirect)) {
            StandInServer.send(exchange, 400, "text/html", "<html><title>PAYCO</title>invalid request</html>");
            return;
        }
        StandInServer.redirect(exchange, redirect + "?code=" + server.issue(CODE, server.loginUser()));
    }

    /** Terms agreement page: records the agreement and redirects to the SDK's agreement callback. */
    private static void agreementPage(StandInServer server, HttpExchange exchange) throws IOException {
        String user = server.revoke(TERMS, StandInServer.params(exchange).get("token"));
        if (user == null) {
            StandInServer.send(exchange, 400, "text/html", "<html><title>PAYCO</title>invalid token</html>");
            return;
        }
        agreed.add(user);
        StandInServer.redirect(exchange, PaycoLoginConstants.AUTH_AGREEMENT_REDIRECT_URI);
    }

    /** Authorization code -> tokens (one use per code). */
    private static void token(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String user = server.revoke(CODE, p.get("code"));
        if (!"authorization_code".equals(p.get("grant_type")) || PlatformApi.isEmpty(p.get("client_id"))
                || PlatformApi.isEmpty(p.get("client_secret")) || user == null) {
            StandInServer.json(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        StandInServer.json(exchange, 200, tokens(server, user).toString());
    }

    private static void logout(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        boolean known = !PlatformApi.isEmpty(p.get("client_id")) && server.revoke(PROVIDER, p.get("token")) != null;
        StandInServer.json(exchange, 200, known
                ? "{\"rtn_cd\":\"0\",\"rtn_msg\":\"success\",\"rtn_data\":{\"loginStatus\":\"0\"}}"
                : "{\"rtn_cd\":\"401\",\"rtn_msg\":\"invalid token\"}");
    }

    /** A service provider code of PAYCO's partners ("FRIENDS") is a third party. */
    private static void thirdParty(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        boolean friends = PaycoLoginConstants.SERVICE_PROVIDER_CODE_BY_THIRD_PARTY.equals(body.get("serviceProviderCode").getAsString());
        StandInServer.json(exchange, 200, "{\"returnCode\":\"0\",\"thirdPartyYn\":\"" + (friends ? "Y" : "N") + "\"}");
    }

    /** One-time code -> tokens; 430 with a terms token while the user has not agreed to the terms. */
    private static void onetimeToken(StandInServer server, HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        String code = body.has("onetimeCode") ? body.get("onetimeCode").getAsString() : null;
        String user = server.userOf(ONETIME, code);
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("returnCode", "401");
            answer.add("token", new JsonObject());
        } else if (!agreed.contains(user)) {
            JsonObject token = new JsonObject();
            token.addProperty(body.has("provision") ? "provisionToken" : "termsToken", server.issue(TERMS, user));
            answer.addProperty("returnCode", "430");
            answer.add("token", token);
        } else {
            server.revoke(ONETIME, code);
            answer.addProperty("returnCode", "0");
            answer.add("token", tokens(server, user));
        }
        StandInServer.json(exchange, 200, answer.toString());
    }

    private static void memberInfo(StandInServer server, HttpExchange exchange) throws IOException {
        String user = server.userOf(PROVIDER, exchange.getRequestHeaders().getFirst("access_token"));
        if (user == null) {
            StandInServer.json(exchange, 401, "{\"returnCode\":\"401\"}");
            return;
        }
        StandInServer.json(exchange, 200, "{\"returnCode\":\"0\",\"memberInfo\":{\"id\":\""
                + user + "\",\"idNo\":" + server.memberNo(PROVIDER, user) + "}}");
    }

    private static JsonObject tokens(StandInServer server, String user) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", server.issue(PROVIDER, user));
        token.addProperty("refresh_token", server.issue(REFRESH, user));
        token.addProperty("displayId", user);
        return token;
    }
}
