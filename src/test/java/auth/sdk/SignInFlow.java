package auth.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.att.fn.mk.shared3rd.ui.WebViewActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import app.auth.session2.CompletionCallback;
import stubs.signin.SignInServer;

/** Test support: the sign-in stand-in and the steps a user and the app take around the SDK. */
public final class SignInFlow {
    public static final String CLIENT_ID = "fn-assist";
    /** The redirect the app's Utility.signInWithFn passes to startLogin. */
    public static final String REDIRECT = "exampleapp://auth.example/token";
    private static int users;

    private SignInFlow() {
    }

    /** Starts the stand-in on a free loopback port and points fn.server at it. */
    public static SignInServer startServer() throws Exception {
        SignInServer server = new SignInServer(0).start();
        System.setProperty("fn.server", server.url());
        return server;
    }

    public static void stopServer(SignInServer server) {
        System.clearProperty("fn.server");
        server.stop();
    }

    /** Utility.signInWithFn's call; returns the intent the SDK started. */
    public static Intent startLogin(Activity caller) {
        AuthManager.getInstance().startLogin(caller, CLIENT_ID, REDIRECT, "PROD");
        return shadowOf(caller).getNextStartedActivity();
    }

    /** What the user does on the sign-in page: signs in as a new user; returns the redirect. */
    public static String followAuthorize(String authorizeUrl) throws Exception {
        return followAuthorize(authorizeUrl, "user" + (++users));
    }

    /** The sign-in page of the authorize URL, answered with user (null: Cancel); returns the redirect. */
    public static String followAuthorize(String authorizeUrl, String user) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"username\""));
        HttpURLConnection conn = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.getOutputStream().write((user == null ? "cancel=1" : "username=" + user).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, conn.getResponseCode());
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        return location;
    }

    /** Hands a URL to the WebViewActivity's client as the WebView would; returns what it started. */
    public static Intent navigate(WebViewActivity activity, String url) {
        WebView webView = activity.findViewById(app.auth.R.id.web_view);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The whole sign-in up to the code the app receives (TermsandConditionTab reads "code"). */
    public static String signInCode() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent web = startLogin(caller);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        Intent back = navigate(activity, followAuthorize(web.getStringExtra("web_view_url")));
        return back.getData().getQueryParameter("code");
    }

    /** Runs the main looper until the SDK's background request has called back. */
    public static <T> T await(java.util.function.Consumer<CompletionCallback<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result::set);
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no callback within 10 s", result.get());
        return result.get();
    }
}
