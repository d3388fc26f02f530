/*
 * Stand-in for the sign-in and platform servers (Hangame ID auth API, PAYCO auth and member API,
 * the HSP token login, the push-receipt collector). One small HTTP server on 127.0.0.1 at a free
 * port; each part registers its own handlers. It keeps the users, codes and tokens it issues and
 * checks them: nothing is canned. The SDKs reach it through their settings, never a fixed address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    private static StandInServer instance;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** provider + ":" + token -> user */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** provider + ":" + user -> member number */
    private final Map<String, Long> members = new ConcurrentHashMap<>();
    private long nextMemberNo = 10001;
    /** the user that the next login page signs in, as the example or a test names it */
    private volatile String loginUser = "player1";

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /** Starts the server once and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static synchronized StandInServer get() {
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
            // not registered yet
        }
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    public void setLoginUser(String user) {
        loginUser = user;
    }

    public String loginUser() {
        return loginUser;
    }

    /** Issues a new random token (or code) for the user under the given provider. */
    public String issue(String provider, String user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        String token = sb.toString();
        tokens.put(provider + ":" + token, user);
        return token;
    }

    /** The user a token was issued to, or null for a token never issued or since revoked. */
    public String userOf(String provider, String token) {
        return token == null ? null : tokens.get(provider + ":" + token);
    }

    /** Takes a token back; returns the user it belonged to, or null. */
    public String revoke(String provider, String token) {
        return token == null ? null : tokens.remove(provider + ":" + token);
    }

    /** The member number of a user, given on first sight and kept after. */
    public synchronized long memberNo(String provider, String user) {
        return members.computeIfAbsent(provider + ":" + user, k -> nextMemberNo++);
    }

    // ---- helpers for the handlers ----

    /** Query and form parameters of a request. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body(exchange), params);
        }
        return params;
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void json(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    public static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }
}
