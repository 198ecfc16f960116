package com.att.firstnet.firstnetassist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.AppStandIns;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.fragment.SettingFragment;
import com.att.firstnet.firstnetassist.utilities.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Screens' jobs that slipped in the first commit, each driven as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AppSlipsTest {
    private AppStandIns servers;

    @Before
    public void setUp() throws Exception {
        servers = AppStandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void drawerCustomerSupportOpensCustomerSupport() throws Exception {
        servers.signedInWithCtn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView drawer = dashboard.findViewById(R.id.recycler_nav_menu);
        RecyclerView.ViewHolder row = drawer.getAdapter().createViewHolder(drawer, 0);
        drawer.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.nav_menu_item).performClick();
        Intent next = AppStandIns.nextStarted(dashboard);
        assertEquals(CustomerSupportActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletNumberChangeComesBackToSettingsAndTheTutorialStaysOpen() throws Exception {
        servers.signedInWithCtn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<DashboardActivityForTab> shown = Robolectric.buildActivity(DashboardActivityForTab.class).setup();
        DashboardActivityForTab dashboard = shown.get();
        dashboard.findViewById(R.id.lin_tablet_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.changeCtn).performClick();
        ChangeCTNActivityTab change = Robolectric.buildActivity(ChangeCTNActivityTab.class, AppStandIns.nextStarted(dashboard)).setup().get();
        shown.pause();
        ((EditText) change.findViewById(R.id.contact_no)).setText("5559876543");
        change.findViewById(R.id.nextButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        AppStandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("5559876543", servers.app.ctnOf(Prefs.getInstance().getUserId()));

        shown.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
        dashboard.findViewById(R.id.lin_tablet_tutorial).performClick();
        Intent next = SplashActivityTest.skipTutorial(AppStandIns.nextStarted(dashboard));
        assertEquals(DashboardActivityForTab.class.getName(), next.getComponent().getClassName());
    }
}
