/*
 * Drives the app's screens end to end under Robolectric, against local servers that AppStandIns
 * starts before each test and stops after it. The helper splashRoute builds the splash screen,
 * advances the main looper past Constants.SPLASH_TIME_OUT and returns the intent it started, so
 * the same helper shows where both a first launch and a later launch go. The first test walks
 * through terms, web sign-in, number entry and the tutorial to the dashboard. The second checks
 * Skip from an accessibility click. The third logs out, cancels one sign-in and then signs the
 * same user in again. Prefs, CtnPrefs and the chat singleton carry state from screen to screen, so
 * each step relies on the steps before it.
 */
package com.att.firstnet.firstnetassist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.att.firstnet.firstnetassist.AppStandIns;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.fn.mk.shared3rd.ui.WebViewActivity;
import com.ixnotec.chat.NuanceChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import auth.sdk.SignInFlow;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Handle on the servers for the current test. tearDown stops it, and the first test reads the
     * number stored for a user through servers.app.ctnOf.
     */
    private AppStandIns servers;
    /**
     * The Robolectric application. The first test checks that it is an FNApp and uses its package
     * manager to find the launcher screen and the redirect handler.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        servers = AppStandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    /**
     * Builds and resumes the splash screen, then idles the main looper for exactly the splash
     * timeout so that its delayed navigation runs; without the idle, nothing would have started
     * yet. Returns the intent that AppStandIns.nextStarted reports. That is the terms screen on a
     * fresh install and the dashboard once terms, sign-in and number are done.
     */
    private Intent splashRoute() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Constants.SPLASH_TIME_OUT, TimeUnit.MILLISECONDS);
        return AppStandIns.nextStarted(splash);
    }

    @Test
    public void launcherLeadsThroughTermsSignInAndCtnToTheDashboard() throws Exception {
        assertTrue(context instanceof FNApp);
        // Resolves the launcher intent from the manifest, so the splash screen is shown to be the
        // real entry point rather than assumed.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // terms not yet accepted
        Intent terms = splashRoute();
        assertEquals(TermsandCondition.class.getName(), terms.getComponent().getClassName());
        // Accepting the terms must both store the acceptance flag and start the sign-in web page,
        // as the next assertions check.
        TermsandCondition termsPage = Robolectric.buildActivity(TermsandCondition.class, terms).setup().get();
        termsPage.findViewById(R.id.btn_accept).performClick();
        assertTrue(CtnPrefs.getInstance().isUserTermsAccept());

        // sign-in: the SDK's web page, then the redirect reaches the screen that takes ?code=
        Intent web = AppStandIns.nextStarted(termsPage);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity login = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // followAuthorize yields the URL the sign-in server redirects to, and navigate feeds it to
        // the WebView as a page load. The result is the intent the web screen sends back to the
        // app carrying the code.
        Intent redirect = SignInFlow.navigate(login, SignInFlow.followAuthorize(web.getStringExtra("web_view_url")));
        // Resolving through the package manager tests the manifest's intent filter, so the
        // redirect is claimed by TermsandConditionTab without naming it explicitly.
        ResolveInfo handler = context.getPackageManager().resolveActivity(redirect, 0);
        assertEquals(TermsandConditionTab.class.getName(), handler.activityInfo.name);
        TermsandConditionTab back = Robolectric.buildActivity(TermsandConditionTab.class, redirect).setup().get();
        Intent ctnScreen = AppStandIns.nextStarted(back);
        assertEquals(CtnActivity.class.getName(), ctnScreen.getComponent().getClassName());
        // The user is recorded as logged in by the time the number screen starts, so the code was
        // handled inside TermsandConditionTab.
        assertTrue(Prefs.getInstance().isUserLogin());

        // CTN: enter, confirm, registered at the service, tutorial next
        CtnActivity ctn = Robolectric.buildActivity(CtnActivity.class, ctnScreen).setup().get();
        ((EditText) ctn.findViewById(R.id.contact_no)).setText("5551234567");
        // Next opens a confirmation dialog, and registration goes ahead only after its Yes button.
        ctn.findViewById(R.id.nextButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent tutorial = AppStandIns.nextStarted(ctn);
        assertEquals(AppTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The local copy keeps the spaced 3-3-4 form, while the server holds the ten bare digits,
        // as the next line checks.
        assertEquals("555 123 4567", CtnPrefs.getInstance().getVerifiedCtn());
        assertEquals("5551234567", servers.app.ctnOf(Prefs.getInstance().getUserId()));

        // one Skip (a touch: down and up), one dashboard
        assertEquals(DashboardActivity.class.getName(), skipTutorial(tutorial).getComponent().getClassName());

        // next start: straight to the dashboard
        assertEquals(DashboardActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    /** Taps Skip on the tutorial's first page; returns the one screen that starts. */
    static Intent skipTutorial(Intent tutorial) {
        AppTutorialActivity guide = Robolectric.buildActivity(AppTutorialActivity.class, tutorial).setup().get();
        // The tutorial must still be open after setup, meaning it did not route away on its own.
        assertFalse(guide.isFinishing());
        View skip = guide.findViewById(R.id.skipTutorial);
        // Skip is driven by a raw touch pair, down then up, at position 0,0, with both timestamps
        // at zero.
        skip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        skip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent next = shadowOf(guide).getNextStartedActivity();
        // A second poll returning null proves the touch started exactly one activity, so a start
        // on both the down and the up event would fail here.
        assertNull(shadowOf(guide).getNextStartedActivity());
        return next;
    }

    @Test
    public void tutorialSkipWorksFromAnAccessibilityClick() {
        AppTutorialActivity guide = Robolectric.buildActivity(AppTutorialActivity.class).setup().get();
        View skip = guide.findViewById(R.id.skipTutorial);
        // Builds the node info first, as a screen reader would before acting. The click must then
        // report itself handled and start the dashboard.
        skip.createAccessibilityNodeInfo(); // what a screen reader reads before it acts
        assertTrue(skip.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(DashboardActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsEverySessionAndTheSameUserSignsInAgain() throws Exception {
        // Seeds a user who is signed in and already has a registered number, so the dashboard can
        // be built directly.
        servers.signedInWithCtn();
        String user = Prefs.getInstance().getUserId();
        NuanceChat.getInstance().setCustomerID("c-1"); // the customer the chat service filed this user under
        NuanceChat.getInstance().setEngagementID("e1"); // a chat going on
        NuanceChat.getInstance().setChatInProgress(true);
        // Grants fine and coarse location to the application before the dashboard is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Choosing the menu entry titled with the logout string asks for confirmation in a dialog,
        // and Yes performs the logout.
        dashboard.setFragment(0, dashboard.getString(R.string.logout), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent out = AppStandIns.nextStarted(dashboard);
        assertEquals(LogoutIntrestitialActivity.class.getName(), out.getComponent().getClassName());
        // Logout clears the chat state seeded above: the in-progress flag and the customer id.
        assertFalse(NuanceChat.getInstance().isChatInProgress());
        assertNull(NuanceChat.getInstance().getCustomerID());

        LogoutIntrestitialActivity logoutPage = Robolectric.buildActivity(LogoutIntrestitialActivity.class, out).setup().get();
        logoutPage.findViewById(R.id.OkButton).performClick();
        Intent web = AppStandIns.nextStarted(logoutPage);
        // The authorize URL is kept so the same sign-in page can be replayed twice below, once
        // cancelled and once completed.
        String authorize = web.getStringExtra("web_view_url");
        // Cancel on the sign-in page: a redirect without a code signs nobody in
        Intent denied = SignInFlow.navigate(Robolectric.buildActivity(WebViewActivity.class, web).setup().get(), SignInFlow.followAuthorize(authorize, null));
        // A cancelled sign-in redirects with error=access_denied and no code.
        assertEquals("access_denied", denied.getData().getQueryParameter("error"));
        TermsandConditionTab none = Robolectric.buildActivity(TermsandConditionTab.class, denied).setup().get();
        // Without a code the tab starts nothing and leaves the user logged out.
        assertNull(shadowOf(none).getNextStartedActivity());
        assertFalse(Prefs.getInstance().isUserLogin());

        // the same name again: the same user, whose number the service kept
        Intent again = SignInFlow.navigate(Robolectric.buildActivity(WebViewActivity.class, web).setup().get(), SignInFlow.followAuthorize(authorize, user));
        // Passing the saved user id signs in the same account. Because the service kept that
        // account's number, the tab goes straight to the dashboard instead of the number screen.
        Intent home = AppStandIns.nextStarted(Robolectric.buildActivity(TermsandConditionTab.class, again).setup().get());
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        TextView status = Robolectric.buildActivity(DashboardActivity.class, home).setup().get().findViewById(R.id.ctn_status);
        // The status text fills in asynchronously, so the test polls until it shows the expected
        // eligibility line.
        AppStandIns.waitFor(() -> "Eligible for uplift".equals(status.getText().toString()));
    }
}
