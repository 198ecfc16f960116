package com.att.firstnet.firstnetassist.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.AppStandIns;
import com.att.firstnet.firstnetassist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
