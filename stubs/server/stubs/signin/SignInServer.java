/*
 * Stand-in for the sign-in service (OAuth 2.0 authorization code grant with PKCE, RFC 6749 and
 * RFC 7636) that app.auth / auth.sdk talk to. Not the real identity provider: no passwords, no
 * consent page, in-memory state. It serves the three paths the SDK calls:
 *   GET  /mga2/sps/oauth/oauth20/authorize  a sign-in page with one field, the user name (letters,
 *        digits, _ . @ -); the page posts back to the same URL, and the post issues a one-time code
 *        for that user (the same name is the same user) and redirects to
 *        redirect_uri?code=...&state=..., or, when the user cancels, to
 *        redirect_uri?error=access_denied&state=...
 *   POST /mga/sps/oauth/oauth20/token       trades a code for tokens; checks grant_type, that the
 *        code is known and unused, client_id and redirect_uri as given to authorize, and the PKCE
 *        verifier (S256: BASE64URL-no-padding(SHA256(verifier)) == challenge)
 *   GET  /mga/sps/oauth/oauth20/userinfo    answers for a live bearer token, refuses others (401)
 * Point the SDK at it with the system property fn.server=http://127.0.0.1:PORT.
 * Run alone: java stubs.signin.SignInServer [port]
 */
package stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds an HTTP server to the loopback address (port 0 picks a free one, which url then reports)
 * and serves nothing until start is called. A client runs the three handlers in order. authorize
 * answers a bare GET with a form whose action repeats the raw query, so the POST carries the same
 * parameters plus the user name or cancel. It then stores a Grant under a random code in codes and
 * redirects. token marks the grant used under the grant's own lock before checking its age,
 * client, redirect and verifier, so a failed redemption still consumes the code. A success adds a
 * Token to tokens, which userinfo looks up until it expires.
 */
public class SignInServer {
    private static final long CODE_LIFETIME_MS = 60_000;
    private static final long TOKEN_LIFETIME_S = 3600;

    private static class Grant {
        String clientId, redirectUri, challenge, method, scope, subject;
        long issuedAt;
        boolean used;
    }

    private static class Token {
        String clientId, scope, subject;
        long expiresAt;
    }

    private final HttpServer server;
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SignInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mga2/sps/oauth/oauth20/authorize", this::authorize);
        server.createContext("/mga/sps/oauth/oauth20/token", this::token);
        server.createContext("/mga/sps/oauth/oauth20/userinfo", this::userinfo);
    }

    public SignInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the fn.server property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.parse(ex.getRequestURI().getRawQuery());
        String redirectUri = q.get("redirect_uri");
        boolean post = "POST".equals(ex.getRequestMethod());
        if (!(post || "GET".equals(ex.getRequestMethod())) || empty(redirectUri) || empty(q.get("client_id"))) {
            // Without a trustworthy redirect_uri the error is shown here, not redirected.
            send(ex, 400, error("invalid_request", "client_id and redirect_uri are required"));
            return;
        }
        String state = q.get("state");
        String method = q.getOrDefault("code_challenge_method", "plain");
        String failure = null;
        if (!"code".equals(q.get("response_type"))) {
            failure = "unsupported_response_type";
        } else if (empty(q.get("code_challenge")) || !(method.equals("S256") || method.equals("plain"))) {
            failure = "invalid_request";
        }
        Map<String, String> form = post ? Http.parse(new String(Http.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)) : Map.of();
        if (failure == null && form.containsKey("cancel")) {
            failure = "access_denied";
        } else if (failure == null && !form.getOrDefault("username", "").matches("[\\w.@-]+")) {
            signInPage(ex, ex.getRequestURI().getRawQuery());
            return;
        }
        String location;
        if (failure != null) {
            location = redirectUri + sep(redirectUri) + "error=" + failure;
        } else {
            Grant g = new Grant();
            g.clientId = q.get("client_id");
            g.redirectUri = redirectUri;
            g.challenge = q.get("code_challenge");
            g.method = method;
            g.scope = q.getOrDefault("scope", "");
            g.subject = form.get("username");
            g.issuedAt = System.currentTimeMillis();
            String code = Http.secret(random, 20);
            codes.put(code, g);
            location = redirectUri + sep(redirectUri) + "code=" + code;
        }
        if (state != null) {
            location += "&state=" + URLEncoder.encode(state, "UTF-8");
        }
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void token(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, error("invalid_request", "POST required"));
            return;
        }
        Map<String, String> p = Http.parse(new String(Http.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        if (!"authorization_code".equals(p.get("grant_type"))) {
            send(ex, 400, error("unsupported_grant_type", "only authorization_code"));
            return;
        }
        String code = p.get("code");
        String verifier = p.get("code_verifier");
        if (empty(code) || empty(verifier)) {
            send(ex, 400, error("invalid_request", "code and code_verifier are required"));
            return;
        }
        Grant g = codes.get(code);
        String refusal = null;
        if (g == null) {
            refusal = "unknown code";
        } else {
            synchronized (g) {
                if (g.used) {
                    refusal = "code already used";
                }
                g.used = true;
            }
        }
        if (refusal == null) {
            if (System.currentTimeMillis() - g.issuedAt > CODE_LIFETIME_MS) {
                refusal = "code expired";
            } else if (!g.clientId.equals(p.get("client_id"))) {
                refusal = "client_id does not match";
            } else if (!g.redirectUri.equals(p.get("redirect_uri"))) {
                refusal = "redirect_uri does not match";
            } else if (!verifierMatches(verifier, g.challenge, g.method)) {
                refusal = "code_verifier does not match code_challenge";
            }
        }
        if (refusal != null) {
            send(ex, 400, error("invalid_grant", refusal));
            return;
        }
        Token t = new Token();
        t.clientId = g.clientId;
        t.scope = g.scope;
        t.subject = g.subject;
        t.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000;
        String accessToken = Http.secret(random, 20);
        tokens.put(accessToken, t);
        // The id_token is a random string like the access token, unlike the OpenID Connect ID
        // Token, which is a signed JWT carrying claims, so a client cannot decode anything from
        // this one.
        send(ex, 200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"id_token\":\""
                + Http.secret(random, 20) + "\",\"expires_in\":" + TOKEN_LIFETIME_S + ",\"scope\":\"" + t.scope + "\"}");
    }

    private void userinfo(HttpExchange ex) throws IOException {
        // Only the Authorization header is read for the bearer token; RFC 6750 also lets a client
        // send it as an access_token form or query parameter, and those are not accepted here.
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Token t = null;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            t = tokens.get(auth.substring(7).trim());
        }
        if (t == null || System.currentTimeMillis() > t.expiresAt) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            send(ex, 401, error("invalid_token", "access token unknown or expired"));
            return;
        }
        send(ex, 200, "{\"sub\":\"" + t.subject + "\",\"client_id\":\"" + t.clientId + "\",\"scope\":\""
                + t.scope + "\"}");
    }

    /** RFC 7636 section 4.6. */
    static boolean verifierMatches(String verifier, String challenge, String method) {
        if (!verifier.matches("[A-Za-z0-9\\-._~]{43,128}")) {
            return false;
        }
        if ("plain".equals(method)) {
            return verifier.equals(challenge);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest).equals(challenge);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static void signInPage(HttpExchange ex, String rawQuery) throws IOException {
        byte[] page = ("<!DOCTYPE html><html><body><form method=\"post\" action=\"?" + rawQuery.replace("&", "&amp;").replace("\"", "&quot;")
                + "\"><label>User name <input name=\"username\" required></label> <button>Sign in</button>"
                + " <button name=\"cancel\" value=\"1\" formnovalidate>Cancel</button></form></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, page.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(page);
        }
    }

    private static String error(String code, String description) {
        return "{\"error\":\"" + code + "\",\"error_description\":\"" + description + "\"}";
    }

    private static String sep(String uri) {
        return uri.contains("?") ? "&" : "?";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        Http.send(ex, status, json);
    }

    public static void main(String[] args) throws IOException {
        SignInServer s = new SignInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("sign-in stand-in at " + s.url());
    }
}
