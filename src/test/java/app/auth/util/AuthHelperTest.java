/*
 * Checks the sign-in values AuthHelper generates: the code challenge against the verifier it
 * stores, and the state and nonce strings. Each value is drawn hundreds of times, and the
 * characters seen are gathered in a sorted set. A test therefore fails both when a value is
 * malformed and when an allowed character never turns up, which catches a generator drawing from
 * too small an alphabet.
 */
package app.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.storage.SessionStorage;
import auth.sdk.AuthManager;

@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    @Before
    public void setUp() {
        AuthManager.getInstance().initialize(RuntimeEnvironment.getApplication(), "c", "r://x", "PROD");
    }

    /**
     * Sorted set of the distinct characters of a string, so alphabets compare with assertEquals
     * whatever their order or repeats.
     */
    private static Set<Character> chars(String s) {
        Set<Character> set = new TreeSet<>();
        for (char c : s.toCharArray()) {
            set.add(c);
        }
        return set;
    }

    @Test
    public void codeChallengeIsTheUnpaddedS256OfTheStoredVerifier() throws Exception {
        Set<Character> seen = new TreeSet<>();
        // 300 verifiers of 50 characters give 15000 characters, which is plenty for each of the 66
        // allowed characters (26 + 26 + 10 + 4) to appear.
        for (int i = 0; i < 300; i++) {
            String challenge = AuthHelper.createCodeChallenge(RuntimeEnvironment.getApplication());
            String verifier = SessionStorage.readString("CODE_VERIFIER");
            assertEquals(50, verifier.length());
            // The challenge must equal the SHA-256 digest of the verifier's ASCII bytes,
            // Base64url-encoded without '=' padding.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest), challenge);
            seen.addAll(chars(verifier));
        }
        // RFC 7636 unreserved characters, all of them in use
        assertEquals(chars("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~"), seen);
    }

    @Test
    public void stateAndNonceUseTheFullAlphanumericAlphabet() {
        Set<Character> seen = new TreeSet<>();
        // Only the state's length is checked, at 10; the nonce adds only to the set of characters
        // seen.
        for (int i = 0; i < 500; i++) {
            String state = AuthHelper.generateState();
            assertEquals(10, state.length());
            seen.addAll(chars(state));
            seen.addAll(chars(AuthHelper.generateNonce()));
        }
        assertEquals(chars("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"), seen);
        // Two consecutive states must differ, so a generator that returns a constant fails here.
        assertTrue(!AuthHelper.generateState().equals(AuthHelper.generateState()));
    }
}
