/*
 * Lists the stored notifications. Every onResume creates a new NotificationsListPresenterImpl, and
 * the presenter delivers the rows to displayNotifications. That callback replaces the list field,
 * shows or hides the empty-state text, and installs a new adapter over the same list. onItemClick
 * looks up rows in that field by adapter position, so the field and the adapter must always refer
 * to the same list. A tap opens the details screen with the row id encrypted and a flag marking
 * this list as where it came from.
 */
package com.att.firstnet.firstnetassist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.gtoc.NotificationsListAdapter;
import com.att.firstnet.firstnetassist.gtoc.NotificationsListPresenterImpl;
import com.att.firstnet.firstnetassist.gtoc.NotificationsListView;
import com.att.firstnet.firstnetassist.model.gtoc.Notification;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of the last 7 days, newest first (opened from the toolbar bell). A row opens
 * NotificationDetailsActivity with its id encrypted, marked as coming from this list.
 */
public class NotificationsListActivity extends BaseActivity implements NotificationsListView,
        NotificationsListAdapter.NotificationsListListener {

    /**
     * The list is empty until the first load. Each load assigns the presenter's list to this field
     * instead of copying it.
     */
    private List<Notification> notifications = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_list);
        Utility.trackState(Constants.NOTIFICATION_LIST_PAGE, Constants.NOTIFICATION_LIST_LOCATION_URL, getApplicationContext(), true);
        Toolbar toolbarActivity = findViewById(R.id.toolbar_activity);
        ((TextView) toolbarActivity.findViewById(R.id.toolbar_title_activity)).setText(R.string.notifications);
        toolbarActivity.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        noNotifications = findViewById(R.id.no_notifications);
        recyclerView = findViewById(R.id.notifications_list);
        // The layout manager is set once here, while a new adapter is set on every load.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so rows read in the details screen show as read.
        new NotificationsListPresenterImpl(this).getNotifications(this);
    }

    @Override
    public void displayNotifications(List<Notification> notifications) {
        this.notifications = notifications;
        // With an empty list the message is shown and the list view stays in place with no rows.
        noNotifications.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every load rather than updating the old one. It gets the same
        // list instance that onItemClick reads.
        recyclerView.setAdapter(new NotificationsListAdapter(this, notifications));
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, NotificationDetailsActivity.class);
        // The id is turned into text before encryption. For example, id 42 becomes "42", and the
        // Base64 output of AES.encrypt travels as the extra.
        intent.putExtra(Constants.INTENT_KEY_NOTIFICATION_ID, AES.encrypt(String.valueOf(notifications.get(position).getId())));
        intent.putExtra(Constants.IS_NOTIFICATION_LIST, true);
        startActivity(intent);
    }
}
