package com.att.firstnet.firstnetassist.activity;

import android.app.Activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.att.firstnet.firstnetassist.dashboard.IncidentListAdapter;

import java.util.Collections;

/**
 * Phone twin of IncidentListActivityTab: the same incident dashboard with the phone row adapter,
 * leading to the phone uplift summary.
 */
public class IncidentListActivity extends IncidentListActivityTab {

    @Override
    protected void showIncidentList() {
        Collections.sort(listBeanIncidents, new MileFromDeviceComp());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new IncidentListAdapter(listBeanIncidents, this));
    }

    @Override
    protected Class<? extends Activity> upliftSummaryScreen() {
        return UpliftSummaryActivity.class;
    }
}
