/*
 * Runs the sign-in web screen against a local sign-in server that is started and stopped around
 * each test. SignInFlow.startLogin produces the intent carrying the authorize URL in the
 * web_view_url extra, and the activity loads that URL on setup. SignInFlow.navigate then simulates
 * page loads. Pages on the sign-in server stay in the WebView and return null. The redirect URI
 * instead produces a VIEW intent back to the app and finishes the activity.
 */
package com.att.fn.mk.shared3rd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import auth.sdk.SignInFlow;
import stubs.signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInFlow.startServer();
    }

    @After
    public void tearDown() {
        SignInFlow.stopServer(server);
    }

    @Test
    public void loadsTheSignInPageAndHandsTheRedirectCodeOn() throws Exception {
        // A plain Activity acts as the caller that starts the login.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent web = SignInFlow.startLogin(caller);
        String authorizeUrl = web.getStringExtra("web_view_url");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = activity.findViewById(app.auth.R.id.web_view);
        // The WebView's last loaded URL shows that the authorize URL was loaded during setup.
        assertEquals(authorizeUrl, shadowOf(webView).getLastLoadedUrl());

        // a page inside the sign-in service stays in the WebView
        String page = server.url() + "/mga2/sps/oauth/oauth20/authorize?step=2";
        assertNull(SignInFlow.navigate(activity, page));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // The state value sent with the authorize request must come back unchanged in the
        // redirect.
        String state = Uri.parse(authorizeUrl).getQueryParameter("state");
        Intent back = SignInFlow.navigate(activity, SignInFlow.followAuthorize(authorizeUrl));
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertTrue(back.getData().toString().startsWith(SignInFlow.REDIRECT + "?code="));
        // The issued code is 40 characters long.
        assertEquals(40, back.getData().getQueryParameter("code").length());
        assertEquals(state, back.getData().getQueryParameter("state"));
        assertTrue(activity.isFinishing());

        // a reply in the fragment reaches the app as query parameters
        Intent fragment = SignInFlow.navigate(
                Robolectric.buildActivity(WebViewActivity.class, web).setup().get(), SignInFlow.REDIRECT + "#code=abc");
        assertEquals("abc", fragment.getData().getQueryParameter("code"));
    }
}
