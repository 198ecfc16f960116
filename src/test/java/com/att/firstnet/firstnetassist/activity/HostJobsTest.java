/*
 * Tests the app's work after sign-in against the local sign-in and app servers. It covers uplift
 * requests moving through pending, approved and denied, an incident list reloading after a failed
 * load, and time-left text. It also covers notifications from the local database and from push
 * messages, logout at the service, and feedback validation. Most tests sign in with a registered
 * number, build screens with Robolectric, and wait on the main looper through AppStandIns.waitFor,
 * settle and nextStarted, since network replies arrive there. What the app sent is checked by
 * reading the app server's records back, and decide changes a request's state between screens.
 */
package com.att.firstnet.firstnetassist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.AppStandIns;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.dashboard.DashboardPresenterImpl;
import com.att.firstnet.firstnetassist.dashboard.DashboardView;
import com.att.firstnet.firstnetassist.fragment.TsrmFragment;
import com.att.firstnet.firstnetassist.gtoc.PushMessagingService;
import com.att.firstnet.firstnetassist.gtoc.SQLHelper;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ixnotec.chat.response.ChatStateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The host's jobs after sign-in, against the app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    private AppStandIns servers;
    /**
     * The Robolectric application, whose system services (location, notifications) are the ones
     * the screens see.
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

    /** Location granted, near the first built-in incident (Springfield). */
    private void deviceAt(double lat, double lng) {
        // Grants both location permissions, enables GPS and sets its last known fix, so any GPS
        // lookup of the last location returns these coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void upliftRequestGoesPendingApprovedAndDeniedAndCanBeFiledAgain() throws Exception {
        servers.signedInWithCtn();
        // The user id comes from the registration reply and keys every later lookup on the server.
        String user = Prefs.getInstance().getUserId();
        deviceAt(40.70, -89.60); // Peoria: incident 102 is nearer than 101
        IncidentListActivity list = Robolectric.buildActivity(IncidentListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.incident_list);
        // The list loads over the network, so the test waits for both incidents instead of reading
        // the adapter at once.
        AppStandIns.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("Hill Fire", list.listBeanIncidents.get(0).getIncidentName());

        // Calls the list's uplift entry with Hill Fire's values (id "102") instead of tapping a
        // row; submitUplift then expects the summary screen it opened.
        list.displayDataForUplift("Hill Fire", "9 Ridge Way, Peoria, IL 61602", "102", "1", "1 day", "First user1", "555 123 4567", "1 day left");
        submitUplift(list);
        assertEquals("County Fire", servers.app.requestsOf(user).get(102).agency);
        assertEquals("102", Prefs.getInstance().getIncidentId());

        // A new list instance must read the request state back from the server rather than from
        // the screen that filed it.
        ActivityController<IncidentListActivity> reopened = Robolectric.buildActivity(IncidentListActivity.class).setup();
        showsState(reopened.get(), context.getString(R.string.pending_approval));

        // The server approves the request; the sync button then makes the screen ask for the new
        // state.
        servers.app.decide(user, 102, "IMApproved", null);
        reopened.get().findViewById(R.id.sync_logo_top).performClick();
        showsState(reopened.get(), context.getString(R.string.uplift_successfully));
        // Matches 0 days, 23 hours, 50–59 minutes and any seconds, e.g. "00d:23h:59m:58s", meaning
        // a fresh approval with just under a day left.
        String countdown = "00d:23h:5\\dm:\\d\\ds";
        assertTrue(((TextView) reopened.get().findViewById(R.id.incident_timer)).getText().toString().matches(countdown));

        // a minute on, each rotation goes on from the time shown; the left screen's countdown stops
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        TextView approvedTimer = reopened.get().findViewById(R.id.incident_timer);
        // The seconds the first screen's timer shows one simulated minute after approval.
        long shown = secondsLeft(approvedTimer);
        IncidentListActivity once = reopened.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        IncidentListActivity rotated = reopened.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(((TextView) rotated.findViewById(R.id.incident_timer)).getText().toString().matches(countdown));
        // Two rotations 2 s apart leave the newest screen 4 s below shown, so each new screen
        // continues from the time shown instead of restarting.
        assertEquals(shown - 4, secondsLeft(rotated.findViewById(R.id.incident_timer)));
        // approvedTimer still reads shown and the second screen still reads shown - 2, so the
        // timers of replaced screens stopped when they were recreated.
        assertEquals(Arrays.asList(shown, shown - 2), Arrays.asList(secondsLeft(approvedTimer), secondsLeft(once.findViewById(R.id.incident_timer))));
        assertEquals("102", Prefs.getInstance().getIncidentId());

        servers.app.decide(user, 102, "Denied", "No capacity");
        rotated.findViewById(R.id.sync_logo_top).performClick();
        // A denial shows its reason in parentheses after the state.
        showsState(rotated, "Denied (No capacity)");
        // The uplift icon is given a raw ACTION_DOWN touch, because it reacts to the touch itself,
        // not to a click.
        rotated.findViewById(R.id.uplift_logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        submitUplift(rotated);
        // A brand-new list shows the request pending again, so a denied incident can be filed
        // again.
        showsState(Robolectric.buildActivity(IncidentListActivity.class).setup().get(), context.getString(R.string.pending_approval));
    }

    @Test
    public void anIncidentListThatFailedToLoadLoadsAgainAfterARotation() throws Exception {
        String token = servers.signedInWithCtn();
        deviceAt(40.70, -89.60);
        // The bad token makes the first load fail; settle waits until those calls are answered and
        // delivered before the good token goes back.
        Prefs.getInstance().setAccessToken("expired");
        ActivityController<IncidentListActivity> list = Robolectric.buildActivity(IncidentListActivity.class).setup();
        AppStandIns.settle();
        Prefs.getInstance().setAccessToken(token);
        // Only the recreated screen can load again; with the valid token it must show both rows.
        RecyclerView rows = list.recreate().get().findViewById(R.id.incident_list);
        AppStandIns.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void upliftTappedOnTheFirstRowCarriesThatIncidentsTimeLeft() throws Exception {
        servers.signedInWithCtn();
        deviceAt(40.70, -89.60); // Hill Fire (a day left) comes before River Flood (two days)
        IncidentListActivity list = Robolectric.buildActivity(IncidentListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.incident_list);
        // Waiting for position 1 ensures both rows are bound before row 0 is touched.
        AppStandIns.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uplift).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent summary = AppStandIns.nextStarted(list);
        // The summary extras are encrypted, so they are compared after AES.decrypt.
        assertEquals("Hill Fire", AES.decrypt(summary.getStringExtra(Constants.INCIDENT_NAME_UPLIFT)));
        assertTrue(AES.decrypt(summary.getStringExtra(Constants.INCIDENT_TIMER_DESC)).startsWith("incident time remaining is 0days, 23hours"));
    }

    @Test
    public void anIncidentEndingInAMonthStillHasItsHoursLeft() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 30 days plus one minute ahead is 30 × 24 = 720 hours; the extra minute keeps the count
        // from dropping to 719 while the call runs, and shows the hour field is not capped at one
        // day.
        String left = Utility.getTimeInHourMinFormat(utc.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30) + 60_000)));
        assertEquals("720", left.split(":")[0]);
    }

    /** Files the uplift on the summary screen the list opened. */
    private void submitUplift(IncidentListActivity list) throws Exception {
        Intent summary = AppStandIns.nextStarted(list);
        assertEquals(UpliftSummaryActivity.class.getName(), summary.getComponent().getClassName());
        UpliftSummaryActivity uplift = Robolectric.buildActivity(UpliftSummaryActivity.class, summary).setup().get();
        assertEquals("Hill Fire", ((TextView) uplift.findViewById(R.id.incident_summary_title)).getText().toString());
        ((EditText) uplift.findViewById(R.id.uplift_summary_agency)).setText("County Fire");
        uplift.findViewById(R.id.button_submit_uplift_summary).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The summary finishes only after the confirmed request has been answered, so waiting on
        // isFinishing waits for the server.
        AppStandIns.waitFor(uplift::isFinishing);
    }

    /** The seconds an "00d:00h:00m:00s" countdown shows. */
    private static long secondsLeft(TextView timer) {
        // Strips the unit letters and splits on ":", e.g. "00d:23h:59m:01s" gives "00", "23",
        // "59", "01"; these go to Utility.convertToMillis in that order, and the millis are turned
        // into whole seconds.
        String[] f = timer.getText().toString().replaceAll("[dhms]", "").split(":");
        return TimeUnit.MILLISECONDS.toSeconds(Utility.convertToMillis(f[0], f[1], f[2], f[3]));
    }

    private void showsState(IncidentListActivity list, String state) throws Exception {
        // settle first, so any status request still in flight has been answered and shown before
        // the text is read.
        AppStandIns.settle();
        assertEquals(state, ((TextView) list.findViewById(R.id.request_status_response)).getText().toString());
    }

    @Test
    public void notificationsListOpensTheDetailsWhichMarkTheRowRead() throws Exception {
        servers.signedInWithCtn();
        SQLHelper helper = new SQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        helper.insert("Outage", "Service restored in the north", stamp.format(new Date(System.currentTimeMillis() - 3_600_000)), "", db);
        // Drill is stamped now and Outage an hour earlier; id is Drill's row id, which is checked
        // against the read flag later.
        long id = helper.insert("Drill", "Network drill at noon", stamp.format(new Date()), "", db);

        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notifications_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Position 0 is Drill, the newer row, as the details title shows.
        list.onItemClick(0);
        Intent open = AppStandIns.nextStarted(list);
        assertTrue(open.getBooleanExtra(Constants.IS_NOTIFICATION_LIST, false));
        assertNotEquals(String.valueOf(id), open.getStringExtra(Constants.INTENT_KEY_NOTIFICATION_ID));

        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, open).setup().get();
        assertEquals("Drill", ((TextView) details.findViewById(R.id.tv_notification_title)).getText().toString());
        Cursor read = db.rawQuery("select read from notifications where _id = ?", new String[]{String.valueOf(id)});
        read.moveToFirst();
        // Opening the details sets the row's read column to 1 in the notifications table.
        assertEquals(1, read.getInt(0));
        read.close();
    }

    @Test
    public void logoutEndsTheSessionAtTheService() throws Exception {
        String token = servers.signedInWithCtn();
        // An array, so the anonymous view can set the flag from inside its callback.
        boolean[] loggedOut = new boolean[1];
        // Only logoutResponse does anything; the presenter's logoutCall is judged by whether that
        // callback arrives.
        new DashboardPresenterImpl(new DashboardView() {
            public void showLoadingBar() { }
            public void hideLoadingBar() { }
            public void getAutzCodeServiceCall() { }
            public void autzcodeResponse(String response) { }
            public void getStatServiceCall() { }
            public void stateResponse(String response) { }
            public void logoutServiceCall() { }
            public void logoutResponse(String response) { loggedOut[0] = true; }
            public void handleAuthResponse() { }
            public void enableChatTab(boolean isEnable) { }
            public void agentStatusSuccessListener(ChatStateResponse response) { }
            public void agentStatusErrorListener() { }
            public void setNotificationCount(int count) { }
        }).logoutCall();
        AppStandIns.waitFor(() -> loggedOut[0]);

        HttpURLConnection c = (HttpURLConnection) new URL(servers.app.url() + "/fnmobileservices/dashboardService/v1/dashboardDetails").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes());
        // After logout the service rejects the same token with 401, so the session ended at the
        // service, not only in the app.
        assertEquals(401, c.getResponseCode());
        assertFalse(token.isEmpty());
    }

    @Test
    public void pushTokenGoesWithTheDeviceRegistrationAndAMessageIsSavedShownListedAndOpened() throws Exception {
        servers.signedInWithCtn();
        PushMessagingService push = Robolectric.buildService(PushMessagingService.class).create().get();
        push.onNewToken("token-1");
        // onNewToken sends the token with the device registration for the number; element 1 of the
        // server's record holds it.
        AppStandIns.waitFor(() -> servers.app.deviceOf("5551234567") != null);
        assertEquals("token-1", servers.app.deviceOf("5551234567")[1]);

        push.onMessageReceived(new RemoteMessage.Builder("sender@push").addData("title", "Outage").addData("message", "Service restored in the north").build());
        // Receiving the message both posts a system notification and saves a row that the list
        // shows.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Outage", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Service restored in the north", shown.extras.getString(Notification.EXTRA_TEXT));
        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.notifications_list)).getAdapter().getItemCount());
        // The notification's content intent opens the details of its own message.
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Outage", ((TextView) details.findViewById(R.id.tv_notification_title)).getText().toString());

        // a second message: its notification opens its own row
        push.onMessageReceived(new RemoteMessage.Builder("sender@push").addData("title", "Drill").addData("message", "Network drill at noon").build());
        // Element 0 is now Drill, so the newest notification comes first.
        Notification next = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Drill", next.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, ((RecyclerView) Robolectric.buildActivity(NotificationsListActivity.class).setup().get().findViewById(R.id.notifications_list)).getAdapter().getItemCount());
        details = Robolectric.buildActivity(NotificationDetailsActivity.class, shadowOf(next.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Drill", ((TextView) details.findViewById(R.id.tv_notification_title)).getText().toString());
    }

    @Test
    public void customerSupportFeedbackShowsEachGapOnceThenTheServiceKeepsItAndSelfHelpOpens() throws Exception {
        servers.signedInWithCtn();
        CustomerSupportActivity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        support.findViewById(R.id.btn_support_feedback).performClick();
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, AppStandIns.nextStarted(support)).setup().get();
        List<String> shown = new ArrayList<>();
        // Each submit clicks the button and records the toast it raised, so every missing field
        // adds exactly one message.
        Runnable submit = () -> {
            form.findViewById(R.id.feedback_submit).performClick();
            shown.add(ShadowToast.getTextOfLatestToast());
        };
        // The first submit has nothing filled in; each later submit fills one more field, giving
        // the order topic, subject, details, phone, recommendation, agreement.
        submit.run();
        form.findViewById(R.id.feedback_topic).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupTopic)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        submit.run();
        ((EditText) form.findViewById(R.id.feedback_subject)).setText("Map");
        submit.run();
        ((EditText) form.findViewById(R.id.feedback_details)).setText("The map is slow");
        submit.run();
        ((EditText) form.findViewById(R.id.feedback_phone)).setText("5551234567");
        submit.run();
        form.findViewById(R.id.feedback_recommended).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupAnswer)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        submit.run();
        ((CheckBox) form.findViewById(R.id.feedback_agree)).setChecked(true);
        // With every field filled, this click sends the feedback; its toast is the seventh one
        // counted, and it is not recorded in the list.
        form.findViewById(R.id.feedback_submit).performClick();
        AppStandIns.waitFor(form::isFinishing);
        assertEquals(Arrays.asList(form.getString(R.string.feedback_err_topic), form.getString(R.string.feedback_err_subject),
                form.getString(R.string.feedback_err_detail), form.getString(R.string.feedback_err_phone),
                form.getString(R.string.feedback_err_recommended), form.getString(R.string.feedback_err_isAgree)), shown);
        assertEquals(7, ShadowToast.shownToastCount());
        // The server kept the submission: the first topic choice is "App issue", the first answer
        // is "Yes", and "5551234567" comes back formatted as "555 123 4567".
        JsonObject kept = servers.app.feedbackOf(Prefs.getInstance().getUserId()).get(0);
        assertEquals("App issue", kept.get("topic").getAsString());
        assertEquals("The map is slow", kept.get("details").getAsString());
        assertEquals("555 123 4567", kept.get("phoneNumber").getAsString());
        assertEquals("Yes", kept.get("recommendedFirstnet").getAsString());

        support.findViewById(R.id.btn_support_self_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Self help swaps TsrmFragment into the support frame instead of starting a new activity.
        assertTrue(support.getSupportFragmentManager().findFragmentById(R.id.support_frame) instanceof TsrmFragment);
    }
}
