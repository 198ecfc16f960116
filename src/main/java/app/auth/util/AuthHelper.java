/*
 * Static helpers for sign-in: clearing WebView cookies, URL-encoding, pointing sign-in URLs at an
 * override server, random state and nonce strings, a PKCE challenge and an installed-app check.
 * createCodeChallenge writes through SessionStorage's static helpers, so a SessionStorage must
 * exist before it runs.
 */
package app.auth.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import app.auth.storage.SessionStorage;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

public class AuthHelper {

    public static void clearCookies() {
        // Passing null skips the completion callback, and flush then persists the emptied cookie
        // store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }


    public static String urlEncode(String value) {
        try {
            // Uses form encoding, so a space becomes "+" and "a b&c" becomes "a+b%26c". The
            // ignored exception cannot occur for UTF-8.
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return value;
    }

    /**
     * The system property "fn.server" (e.g. http://127.0.0.1:8080), where set, replaces the
     * scheme, host and port of a sign-in URL; path and query stay. Unset, or for an empty URL,
     * the URL is returned as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("fn.server");
        // The server is checked first, so with no override even a null url comes back unchanged.
        if (server == null || server.isEmpty() || url.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        // Trailing slashes on the server are stripped so the raw path's leading slash is not
        // doubled. Any fragment in the url is dropped.
        return server.replaceAll("/+$", "") + uri.getRawPath() + query;
    }

    private static String randomAlphanumeric() {
        Random random = new SecureRandom();
        // Picks 10 characters from a 62-symbol alphabet, and nextInt(62) covers each index 0 to
        // 61.
        int length = 10;
        StringBuilder sb = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            sb.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62)));
        }
        return sb.toString();
    }

    public static String generateState() {
        return randomAlphanumeric();
    }

    public static String generateNonce() {
        return randomAlphanumeric();
    }

    /** Stores a new PKCE code verifier and returns its SHA-256 code challenge. */
    @SuppressLint("NewApi")
    public static String createCodeChallenge(Context context) {
        // 50 characters falls within the 43 to 128 that a PKCE verifier may have.
        String codeVerifier = randomUnreservedString(50);
        // The verifier is saved before hashing, so it is stored even if the challenge comes back
        // null. Each call replaces the previous verifier.
        SessionStorage.writeString("CODE_VERIFIER", codeVerifier);
        AuthLogger.logWithTag("PKCE getCodeChallenge : code_verifier: ", "length " + codeVerifier.length());
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            // Base64url without padding, as S256 requires: the 32-byte digest gives 43 characters.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            AuthLogger.logWithTag(">>>>>>>>>>Exception: ", e.getMessage());
            // Null means no SHA-256 provider is available, so no challenge can be sent.
            return null;
        }
    }

    /**
     * Returns length characters, each picked by a SecureRandom index in 0..65.
     */
    private static String randomUnreservedString(int length) {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz-._~".charAt(random.nextInt(66)));
        }
        return sb.toString();
    }

    public static boolean isMkAppInstalled(Context context) {
        try {
            // Throws NameNotFoundException when no package of that name is installed, and that
            // maps to false.
            context.getPackageManager().getPackageInfo("com.att.cso.fn.MKapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
