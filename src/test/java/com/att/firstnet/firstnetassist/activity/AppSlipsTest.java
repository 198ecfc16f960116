/*
 * Drives app screens under Robolectric the way a user would, against the sign-in and app servers
 * that AppStandIns starts fresh for each test. The tests cover opening customer support from the
 * dashboard drawer and placing a call once the phone permission is granted on the chat screens.
 * They also cover sending a chat line from the dashboard, changing the number on the tablet layout
 * and coming back to settings, and where the tutorial returns after a number change. Each test
 * builds its activities itself and follows the intents they start with AppStandIns.nextStarted,
 * which idles the main looper until a start is recorded.
 */
package com.att.firstnet.firstnetassist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.AppStandIns;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.fragment.SettingFragment;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.components.NuanceMessagingActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Screens' jobs that slipped in the first commit, each driven as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AppSlipsTest {
    /**
     * New for each test; stop clears fn.server, resets the cached API clients and shuts down every
     * server it started.
     */
    private AppStandIns servers;

    @Before
    public void setUp() throws Exception {
        // start clears the cached Prefs and CtnPrefs, sets the device's ANDROID_ID, starts both
        // servers and points fn.server at the app server.
        servers = AppStandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void drawerCustomerSupportOpensCustomerSupport() throws Exception {
        // Signs in and registers "555 123 4567" with the service, so the dashboard opens for a
        // signed-in user with a verified number.
        servers.signedInWithCtn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView drawer = dashboard.findViewById(R.id.recycler_nav_menu);
        // The drawer row is created and bound by hand, with view type 0 at adapter position 1,
        // instead of waiting for the RecyclerView to lay itself out; position 1 is the entry
        // expected to open customer support.
        RecyclerView.ViewHolder row = drawer.getAdapter().createViewHolder(drawer, 0);
        drawer.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.nav_menu_item).performClick();
        // nextStarted waits, because the activity may only be started after main-looper callbacks
        // have run.
        Intent next = AppStandIns.nextStarted(dashboard);
        assertEquals(CustomerSupportActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantingThePhonePermissionOnTheChatScreensPlacesTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        // Each entry pairs a chat screen class with the id of its call button, and the loop runs
        // the same steps for each.
        Object[][] screens = {{ChatBusyActivity.class, R.id.tv_call_to_customer}, {ChatUnavailableActivity.class, R.id.call_to_customer}, {ChatUnavailableActivityTab.class, R.id.call_to_customer}};
        for (Object[] screen : screens) {
            // Each pass denies the phone permission and clears the "permissionStatus" preferences,
            // so the screen asks again instead of reusing an earlier pass's answer.
            shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
            app.getSharedPreferences("permissionStatus", 0).edit().clear().commit();
            @SuppressWarnings("unchecked")
            Activity chat = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            chat.findViewById((Integer) screen[1]).performClick();
            // The request that the click recorded supplies the request code and the permission
            // array to answer with.
            ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
            // The system's answer is simulated by calling the callback directly with GRANTED,
            // after the shadow grant so the permission check agrees with it.
            chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent call = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The started intent must dial the support number directly with ACTION_CALL rather
            // than open the dialer.
            assertEquals("tel:1-800-555-0100", call.getDataString());
        }
    }

    @Test
    public void chatFromTheDashboardGoesToTheQueueWhoseAgentIsFree() throws Exception {
        servers.signedInWithCtn();
        // The chat server's agent group is set for the site and group ids that the app reads from
        // Constants.
        servers.withChat().setAgentGroup(Constants.CHAT_SITE_ID, Constants.CHAT_AG_ID, 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_chat).performClick();
        Intent next = AppStandIns.nextStarted(dashboard);
        // The chat screen is built from the intent that the dashboard's chat button started.
        NuanceMessagingActivity2 chat = Robolectric.buildActivity(NuanceMessagingActivity2.class, next).setup().get();
        ((EditText) chat.findViewById(com.ixnotec.chat.R.id.customer_text_input)).setText("hello");
        chat.findViewById(com.ixnotec.chat.R.id.send_button).performClick();
        // The test passes once the server's latest engagement has recorded the typed line.
        AppStandIns.waitFor(() -> servers.chat.lastEngagement() != null && servers.chat.lastEngagement().customerLines().contains("hello"));
        // The chat singleton outlives the test, so polling is stopped and the in-progress flag
        // cleared so no later test inherits a running chat.
        NuanceChat.getInstance().getMessageAPI().stopPolling();
        NuanceChat.getInstance().setChatInProgress(false);
    }

    /**
     * The sw720dp-land qualifier selects the tablet resources, so the tablet dashboard's views
     * exist.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletNumberChangeComesBackToSettingsAndTheTutorialStaysOpen() throws Exception {
        servers.signedInWithCtn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The controller is kept so the dashboard can be paused and resumed around the number
        // change, as it would be when covered by the change screen.
        ActivityController<DashboardActivityForTab> shown = Robolectric.buildActivity(DashboardActivityForTab.class).setup();
        DashboardActivityForTab dashboard = shown.get();
        dashboard.findViewById(R.id.lin_tablet_setting).performClick();
        // Idling lets the switch to settings finish, so the change button exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.changeCtn).performClick();
        ChangeCTNActivityTab change = Robolectric.buildActivity(ChangeCTNActivityTab.class, AppStandIns.nextStarted(dashboard)).setup().get();
        shown.pause();
        ((EditText) change.findViewById(R.id.contact_no)).setText("5559876543");
        change.findViewById(R.id.nextButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The result dialog appears only after the service has answered the number change.
        AppStandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The service now holds the new number for this user, so the change went through.
        assertEquals("5559876543", servers.app.ctnOf(Prefs.getInstance().getUserId()));

        shown.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resuming, the content frame must still show settings rather than the dashboard's
        // first screen.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
        dashboard.findViewById(R.id.lin_tablet_tutorial).performClick();
        // The intent that follows the skipped tutorial must lead back to the tablet dashboard.
        Intent next = SplashActivityTest.skipTutorial(AppStandIns.nextStarted(dashboard));
        assertEquals(DashboardActivityForTab.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tutorialFromCustomerSupportAfterANumberChangeGoesBackToCustomerSupport() throws Exception {
        // Sets the flag as a number change does; with it set, the tutorial started from support
        // must return to support.
        FNApp.getInstance().setTabCTNFlag(true);
        CustomerSupportActivity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        support.findViewById(R.id.btn_support_tutorial).performClick();
        AppTutorialActivity tutorial = Robolectric.buildActivity(AppTutorialActivity.class, AppStandIns.nextStarted(support)).setup().get();
        // The tutorial's next start is CustomerSupportActivity, not the dashboard.
        assertEquals(CustomerSupportActivity.class.getName(), AppStandIns.nextStarted(tutorial).getComponent().getClassName());
    }
}
