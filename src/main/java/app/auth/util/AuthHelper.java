package app.auth.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import app.auth.storage.SessionStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

public class AuthHelper {

    /**
     * Passing null skips the completion callback. flush pushes the removal to persistent storage.
     */
    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }


    /**
     * On encoding failure the input is returned unchanged. UTF-8 is always supported, so that path
     * does not occur.
     */
    public static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return str;
    }

    /**
     * Ten characters, each picked by a SecureRandom index in 0..61.
     */
    private static String randomAlphanumeric() {
        Random random = new SecureRandom();
        int i = 10;
        StringBuilder sb = new StringBuilder(i);
        for (int i2 = 0; i2 < i; i2++) {
            sb.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWxYZ".charAt(random.nextInt(62)));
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
        // The verifier is stored before hashing so it can be read back later under CODE_VERIFIER.
        // It is 50 characters long, within the 43 to 128 that PKCE allows.
        String generateCodeVerifier = randomUnreservedString(50);
        SessionStorage.writeString("CODE_VERIFIER", generateCodeVerifier);
        AuthLogger.logWithTag("PKCE getCodeChallenge : code_verifier: ", "length " + generateCodeVerifier.length());
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(generateCodeVerifier.getBytes(StandardCharsets.US_ASCII));
            // The URL encoder keeps padding, so the 32-byte digest gives 44 characters ending in
            // one '='.
            return Base64.getUrlEncoder().encodeToString(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            AuthLogger.logWithTag(">>>>>>>>>>Exception: ", e.getMessage());
            return null;
        }
    }

    /**
     * Returns i characters, each picked by a SecureRandom index in 0..64.
     */
    private static String randomUnreservedString(int i) {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(i);
        for (int i2 = 0; i2 < i; i2++) {
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz-._~".charAt(random.nextInt(65)));
        }
        return sb.toString();
    }

    /**
     * Any NameNotFoundException is reported as not installed.
     */
    public static boolean isMkAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.att.cso.fn.MKapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
