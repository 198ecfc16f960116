/*
 * Drives the auth SDK's token exchange, userinfo and token-validation calls against a sign-in
 * server started for each test, and checks the description and name each refusal carries.
 * SignInFlow.await turns each callback-based call into a plain return value. A code from
 * SignInFlow.signInCode comes with a code verifier in SessionStorage under CODE_VERIFIER, and
 * changing that stored value changes the outcome of the exchange.
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.session2.AuthResult;
import app.auth.session2.SessionData;
import app.auth.storage.SessionStorage;
import auth.sdk.AuthManager;
import auth.sdk.SignInFlow;
import stubs.signin.SignInServer;

/** The rules the token and userinfo calls rest on, as the stand-in enforces them. */
@RunWith(RobolectricTestRunner.class)
public class TokenClientTest {
    private SignInServer server;
    private final AuthManager auth = AuthManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Started before and stopped after every test, so each test gets a server of its own.
        server = SignInFlow.startServer();
    }

    @After
    public void tearDown() {
        SignInFlow.stopServer(server);
    }

    /**
     * Waits for the callback given to fetchAccessTokenWithCode and returns the result it
     * delivered.
     */
    private AuthResult<SessionData> exchange(String code) throws InterruptedException {
        return SignInFlow.await(cb -> auth.fetchAccessTokenWithCode(code, cb));
    }

    @Test
    public void tokenIsRefusedForAWrongVerifierAReusedOrAnUnknownCode() throws Exception {
        String code = SignInFlow.signInCode();
        String verifier = SessionStorage.readString("CODE_VERIFIER");
        // Dropping the first character and appending 'A' keeps the verifier's length but shifts
        // its content, so it no longer matches the one the code was issued for.
        SessionStorage.writeString("CODE_VERIFIER", verifier.substring(1) + "A");
        AuthResult<SessionData> wrong = exchange(code);
        assertEquals("invalid_grant", wrong.getDescription());
        assertNull(wrong.getPayload());
        assertFalse(wrong.isSuccess());

        // A fresh sign-in gives a new code, and this exchange succeeds, so the refusal above came
        // from the verifier and not from the flow.
        code = SignInFlow.signInCode();
        AuthResult<SessionData> granted = exchange(code);
        assertNull(granted.getName());
        assertTrue(granted.isSuccess());
        // A second exchange of a granted code is refused with the same description as a bad
        // verifier; only the name, 'code already used', tells the two apart.
        AuthResult<SessionData> reused = exchange(code);
        assertEquals("invalid_grant", reused.getDescription());
        assertEquals("code already used", reused.getName());

        // A code the server never issued is refused under the name 'unknown code'.
        assertEquals("unknown code", exchange("0123456789abcdef").getName());
    }

    @Test
    public void userInfoRefusesABadToken() throws Exception {
        // For a token the server does not recognise, the payload is the server's JSON error body
        // and not user info.
        AuthResult<String> info = SignInFlow.await(cb -> auth.fetchUserInfo("not-a-token", cb));
        assertEquals("invalid_token", new JSONObject(info.getPayload()).getString("error"));
        // Validating the same token gives a payload of false.
        assertFalse(SignInFlow.<AuthResult<Boolean>>await(cb -> auth.validateAccessToken("not-a-token", cb)).getPayload());
    }
}
