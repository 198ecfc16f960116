package com.att.firstnet.firstnetassist.activity;

import android.content.Intent;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.dashboard.IncidentListAdapter;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Constants;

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
    public void displayDataForUplift(String incidentName, String incidentLocation,
                                     String incidentId, String incidentMiles,
                                     String incidentTimer, String userName,
                                     String userCTN, String userTimerDesc) {
        Intent intent = new Intent(this, UpliftSummaryActivity.class);
        intent.putExtra(Constants.INCIDENT_NAME_UPLIFT, AES.encrypt(incidentName));
        intent.putExtra(Constants.INCIDENT_LOCATION_UPLIFT, AES.encrypt(incidentLocation));
        intent.putExtra(Constants.INCIDENT_ID_UPLIFT, AES.encrypt(incidentId));
        intent.putExtra(Constants.INCIDENT_MILES_UPLIFT, AES.encrypt(incidentMiles));
        intent.putExtra(Constants.INCIDENT_TIMER_UPLIFT, AES.encrypt(incidentTimer));
        intent.putExtra(Constants.INCIDENT_USERNAME_UPLIFT, AES.encrypt(userName));
        intent.putExtra(Constants.INCIDENT_CTN_UPLIFT, AES.encrypt(userCTN));
        intent.putExtra(Constants.INCIDENT_TIMER_DESC, AES.encrypt(userTimerDesc));
        FNApp.get().rotationFlag = true;
        startActivity(intent);
    }
}
