/*
 * Checks the sign-in SDK's AuthManager singleton under Robolectric against a local sign-in server,
 * which SignInFlow starts before each test and stops after it. setUp initializes the SDK with the
 * production environment, as the app does at start-up. Tests that need a session first run the
 * whole browser sign-in to get a code, then trade it with fetchAccessTokenWithCode. The session
 * that comes back is then checked against storage, token validation, user info and logout.
 */
package auth.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.att.fn.mk.shared3rd.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.session2.AuthResult;
import app.auth.session2.SessionData;
import app.auth.storage.SessionStorage;
import stubs.signin.SignInServer;

/** The sign-in SDK's jobs, called as the app calls them, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    /**
     * Replaced in every setUp; its url() is the base that the authorize URL must start with.
     */
    private SignInServer server;
    /**
     * getInstance hands back the shared instance, so this field and SignInFlow's helpers act on
     * the same configured object.
     */
    private final AuthManager auth = AuthManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Started before initialize, so fn.server already names this test's port before the SDK
        // makes any request.
        server = SignInFlow.startServer();
        // FNApp.onCreate's call
        auth.initialize(RuntimeEnvironment.getApplication(), SignInFlow.CLIENT_ID,
                "com.att.firstnet://com.att.firstnet.mobile.connections/token", "PROD");
    }

    @After
    public void tearDown() {
        // Clearing fn.server along with the stop keeps a later test from reaching this test's
        // closed port.
        SignInFlow.stopServer(server);
    }

    /**
     * Signs in and trades the code, then fails the test on an error: a successful result has a
     * null name, and its description serves as the failure message.
     */
    private SessionData signIn() throws Exception {
        String code = SignInFlow.signInCode();
        // await idles the main looper until the background request calls back, and gives up after
        // 10 s.
        AuthResult<SessionData> result = SignInFlow.await(cb -> auth.fetchAccessTokenWithCode(code, cb));
        assertNull(result.getDescription(), result.getName());
        return result.getPayload();
    }

    @Test
    public void initializeKeepsClientAndRedirectAndStoresEnvironment() {
        assertEquals(SignInFlow.CLIENT_ID, auth.getConfig().getClientId());
        assertEquals("com.att.firstnet://com.att.firstnet.mobile.connections/token", auth.getConfig().getRedirectUri());
        // State is generated during initialize; only its length of 10 is fixed.
        assertEquals(10, auth.getConfig().getState().length());
        assertEquals("PROD", auth.getEnvironment());
    }

    @Test
    public void startLoginOpensTheAuthorizeUrlWithPkceInTheWebView() {
        // A real, set-up activity is needed because the SDK starts the web view from it and the
        // shadow records that start.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = SignInFlow.startLogin(caller);

        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra("web_view_url"));
        // Only scheme, encoded authority and path are compared, so the order of the query
        // parameters doesn't matter.
        assertEquals(server.url() + "/mga2/sps/oauth/oauth20/authorize",
                url.getScheme() + "://" + url.getEncodedAuthority() + url.getPath());
        assertEquals("code", url.getQueryParameter("response_type"));
        assertEquals(SignInFlow.CLIENT_ID, url.getQueryParameter("client_id"));
        assertEquals(SignInFlow.REDIRECT, url.getQueryParameter("redirect_uri"));
        // startLogin's redirect replaces the one initialize stored, so the config follows the
        // latest call.
        assertEquals(SignInFlow.REDIRECT, auth.getConfig().getRedirectUri());
        assertEquals("S256", url.getQueryParameter("code_challenge_method"));
        // An S256 challenge is the 32-byte SHA-256 digest in unpadded base64url, which is ceil(256
        // / 6) = 43 characters.
        assertEquals(43, url.getQueryParameter("code_challenge").length());
        assertEquals(10, url.getQueryParameter("state").length());
        assertEquals(10, url.getQueryParameter("nonce").length());
    }

    @Test
    public void fetchAccessTokenWithCodeStoresTheTokens() throws Exception {
        SessionData session = signIn();

        // The server issues 40-character tokens that last 3600 s, and the test pins both values.
        assertEquals(40, session.getAccessToken().length());
        assertEquals(3600, session.getExpiresIn());
        SessionData stored = auth.getStoredToken();
        assertEquals(session.getAccessToken(), stored.getAccessToken());
        assertEquals(session.getIdToken(), stored.getIdToken());
    }

    @Test
    public void getStoredTokenReadsTheSavedSessionAfterARestart() throws Exception {
        // A fresh application starts with no stored session.
        assertNull(auth.getStoredToken());
        SessionData session = signIn();

        // a new process: FNApp.onCreate initializes again, the stored session stays
        auth.initialize(RuntimeEnvironment.getApplication(), SignInFlow.CLIENT_ID, SignInFlow.REDIRECT, "PROD");
        // Initializing again must not clear storage: the same token and timestamp are read back.
        SessionData stored = auth.getStoredToken();
        assertEquals(session.getAccessToken(), stored.getAccessToken());
        assertEquals(session.getTimeStamp(), stored.getTimeStamp());
    }

    @Test
    public void validateAccessTokenAcceptsALiveTokenOnly() throws Exception {
        String token = signIn().getAccessToken();

        assertTrue(SignInFlow.<AuthResult<Boolean>>await(cb -> auth.validateAccessToken(token, cb)).getPayload());
        // Appending "0" gives a token the server never issued; the answer is a false payload, not
        // a missing callback.
        assertFalse(SignInFlow.<AuthResult<Boolean>>await(cb -> auth.validateAccessToken(token + "0", cb)).getPayload());
    }

    @Test
    public void fetchUserInfoReturnsTheUserOfTheToken() throws Exception {
        String token = signIn().getAccessToken();

        AuthResult<String> result = SignInFlow.await(cb -> auth.fetchUserInfo(token, cb));
        JSONObject user = new JSONObject(result.getPayload());
        // The subject starts with "user" because followAuthorize signs in as "user" plus a
        // counter.
        assertTrue(user.getString("sub").startsWith("user"));
        assertEquals(SignInFlow.CLIENT_ID, user.getString("client_id"));
        assertEquals("openid profile email", user.getString("scope"));
    }

    @Test
    public void logoutForgetsTheStoredSession() throws Exception {
        signIn();
        assertNotNull(auth.getStoredToken());

        auth.logout();

        assertNull(auth.getStoredToken());
        // After logout the raw AUTHORIZE_DATA entry reads as an empty string.
        assertEquals("", SessionStorage.readString("AUTHORIZE_DATA"));
    }
}
