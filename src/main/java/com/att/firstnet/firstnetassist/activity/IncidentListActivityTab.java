/*
 * Shows the incident uplift state for the verified CTN: a list of incidents sorted by distance
 * and, when the CTN has a request, a card with its status, details and, for an approved request, a
 * live countdown. Loading starts in handlePermission; once location permission is granted and a
 * location is available, callIncideRequest either asks IncidentPresentorImpl for fresh data or
 * replays the last answer cached in FNApp, and successful answers reach getIncidentResponse, which
 * picks the views and hands the request status to showUpliftStatus. The application-wide
 * FNApp.rotationFlag and cached answers, together with the incident id and flags kept in Prefs,
 * decide whether the next load goes to the network. A denied request fills the uplift fields that
 * the re-uplift button sends to the summary screen, and the toolbar call action walks the
 * phone-call permission flow before dialing. The countdown and the uplift confirmation popup are
 * carried across recreation through the saved instance state.
 */
package com.att.firstnet.firstnetassist.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.dashboard.IncidentListAdapterForTab;
import com.att.firstnet.firstnetassist.dashboard.IncidentPresentor;
import com.att.firstnet.firstnetassist.dashboard.IncidentPresentorImpl;
import com.att.firstnet.firstnetassist.dashboard.IncidentView;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.dialog.UpliftDialog;
import com.att.firstnet.firstnetassist.model.Incident.response.Incidentresponse;
import com.att.firstnet.firstnetassist.model.Incident.response.ListBeanIncidents;
import com.att.firstnet.firstnetassist.model.Incident.response.StatusBeanIncidents;
import com.att.firstnet.firstnetassist.model.Incident.response.UpliftCtnResponse;
import com.att.firstnet.firstnetassist.network.CheckInternetConnection;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.GPSTracker;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.RequestPermissionHandler;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class IncidentListActivityTab extends BaseActivity implements IncidentView {

    /**
     * Request code whose results onRequestPermissionsResult treats as the phone-call permission
     * answer; results for any other code are handed to mRequestPermissionHandler.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    /**
     * Request code used when grantPermissionPopup opens this app's system settings page so the
     * phone permission can be turned on there.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;

    protected Context context;
    protected RecyclerView recyclerView;
    private TextView noIncidentMsg;

    private IncidentPresentor incidentPresentor;
    /**
     * Card views for the current request; showUpliftStatus fills them from the first incident of
     * the CTN status part of the answer.
     */
    private TextView incidentName, incidentId, incidentEnddate, incidentTimer;
    private CountDownTimer countDownTimer;
    /**
     * Remaining countdown time in milliseconds as of the last tick. It outlives a cancelled timer,
     * so a replayed answer and onRestoreInstanceState can resume from it, and onSaveInstanceState
     * stores it under "millisKey".
     */
    private long millisOutState;
    /**
     * True from the first tick until onFinish; cancel does not call onFinish, so it stays true
     * after onSaveInstanceState or the sync button stop the timer.
     */
    private boolean isRunning = false;
    private TextView requestStatusResponse;
    /**
     * Incident the uplift confirmation acts on. It is set from the first CTN status incident of a
     * successful answer, by showPopup and by callUpliftRequest, and saved across recreation.
     */
    private int selectedIncidentId;
    private TextView requestSubmitMsg;
    /**
     * Count shown when the answer has no request for the CTN; upliftCount below is the count shown
     * next to a denied request.
     */
    private TextView activeUpliftCount;
    private TextView upliftCount;
    private CustomProgressDialog customProgressDialog;
    private TextView somethingWentWrong;
    private LinearLayout timerRel;
    private CardView cardViewDetail;
    private FrameLayout upliftFrame;
    private ImageView requestStatusImage;
    private Button upliftLogo;
    /**
     * Shown alone when location permission is granted but GPSTracker reports no usable location.
     */
    private TextView noLocationMsg;
    protected static final String TAG = "INCIDENT_TAB";
    /**
     * Runs the location permission request and receives results for request codes other than
     * PERMISSION_CALLBACK_CONSTANT.
     */
    private RequestPermissionHandler mRequestPermissionHandler;
    // used for time calculations in days, hours, min and sec calculations
    private int descDays;
    private int descHours;
    private int descMins;
    private int descSecs;
    // uplift confirmation dialog
    private static final String UPLIFT_CONFIRMATION_POPUP = "upliftConfirmationPopup";
    private static final String UPLIFT_CONFIRMATION_INCIDENT_NAME = "upliftConfirmationIncidentName";
    private static final String UPLIFT_CONFIRMATION_INCIDENT_ID = "upliftConfirmationIncidentId";
    /**
     * Name shown in the confirmation dialog; showUpliftStatus and setIncidentName overwrite it,
     * and it is saved so a reopened dialog names the same incident.
     */
    private String incidentNameStr = "";
    /**
     * True while the confirmation dialog should be up; dismissDialog clears it, and onCreate
     * reopens the dialog when the saved value is true.
     */
    private boolean isUplifiConfirmationPopupOpen;
    /**
     * Values for the re-uplift button, filled by filterIncidentIDDeny when a denied request is
     * shown and passed as they stand to displayDataForUplift; they stay null until that has run.
     */
    private String upliftIncidentID=null;
    private String upliftIncidentName=null;
    private String upliftIncidentAddress=null;
    private String upliftIncidentTime=null;
    private String upliftIncidentMiles=null;
    private String upliftTimerDesc=null;
    private String upliftUsername=null;
    private String upliftCTN=null;
    private ListBeanIncidents upliftSummaryBean;
    /**
     * Incident list from the last answer whose list status was SUCCESS, sorted in place by
     * distance in showIncidentList; the denied case reads its size for the uplift count.
     */
    protected List<ListBeanIncidents> listBeanIncidents;
    /**
     * When true, showUpliftStatus first checks whether the incident's end time has passed.
     * inflateView and the sync button set it; the ended-incident branch clears it so the reload it
     * triggers is shown without checking again.
     */
    private boolean isIncidentTimeEnd = false;
    /**
     * Private preferences that remember, keyed by the permission name, whether CALL_PHONE has been
     * asked for; makeCall reads it to tell a first attempt from a later one.
     */
    private SharedPreferences permissionStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflateView binds the views and already starts the location check, so the views exist
        // before any answer is drawn. The saved popup values are read after it, so the saved name
        // and id replace whatever that load may already have written, and the reopened dialog
        // confirms the same incident as before recreation.
        setContentView(R.layout.incidentlist_activity);
        Utility.trackState("fnApp Uplift Requests Pg", "uplift_requests", this, Boolean.TRUE);
        inflateView();
        setupToolbar();
        if (savedInstanceState != null) {
            isUplifiConfirmationPopupOpen = savedInstanceState.getBoolean(UPLIFT_CONFIRMATION_POPUP);
            if (isUplifiConfirmationPopupOpen) {
                incidentNameStr = savedInstanceState.getString(UPLIFT_CONFIRMATION_INCIDENT_NAME);
                selectedIncidentId = savedInstanceState.getInt(UPLIFT_CONFIRMATION_INCIDENT_ID);
                showUpliftConfirmationDialog();
            }
        }
    }

    /**
     * Finds, in the incident list, the entry whose id matches the first CTN status incident,
     * copies its location fields into upliftSummaryBean and derives the re-uplift values from it:
     * display time, address line, distance, the user's full name and the formatted CTN. Ids are
     * compared as strings, ignoring case. If several entries match, the last one wins; if none
     * does, upliftSummaryBean stays empty and the uplift fields keep their earlier values.
     */
    private void filterIncidentIDDeny(Incidentresponse incidentresponse) {
        upliftSummaryBean=new ListBeanIncidents();
        // Reached only from the denied case of showUpliftStatus, which runs only when the CTN
        // status incidents list is non-empty, so get(0) on it has an element.
        for(int i=0;i<incidentresponse.getResult().getIncidentListBean().getIncidents().size();i++)
            if(String.valueOf(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId()).equalsIgnoreCase(
                    String.valueOf(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getIncidentId()))){
                upliftSummaryBean.setIncidentId(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getIncidentId());
                upliftSummaryBean.setIncidentName(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getIncidentName());
                upliftSummaryBean.setAddress(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getAddress());
                upliftSummaryBean.setCity(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getCity());
                upliftSummaryBean.setState(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getState());
                upliftSummaryBean.setPostalCode(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getPostalCode());
                upliftSummaryBean.setMilesFromdevice(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getMilesFromdevice());
                upliftIncidentID=String.valueOf(upliftSummaryBean.getIncidentId());
                upliftIncidentName=String.valueOf(upliftSummaryBean.getIncidentName());
                upliftIncidentMiles=String.valueOf(upliftSummaryBean.getMilesFromdevice());
                // getTimer also sets upliftTimerDesc, so the spoken description is written
                // together with this display time.
                upliftIncidentTime=getTimer(incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getRemainingTime().getDay(),
                        incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getRemainingTime().getHour(),
                        incidentresponse.getResult().getIncidentListBean().getIncidents().get(i).getRemainingTime().getMin());
                upliftIncidentAddress=getLocation( upliftSummaryBean.getAddress(), upliftSummaryBean.getCity(),
                        upliftSummaryBean.getState(), upliftSummaryBean.getPostalCode());
                upliftIncidentMiles=String.valueOf(upliftSummaryBean.getMilesFromdevice());
                // Full name is the first and last name from Prefs joined by one space.
                upliftUsername=Prefs.getInstance().getFirstName()+" "+Prefs.getInstance().getLastName();
                // Whitespace is removed, then the first three and next three digits are split off
                // with dots: "555 123 4567" becomes "5551234567" and then "555.123.4567". A value
                // with fewer than seven digits does not match the pattern and is left without
                // dots.
                upliftCTN=CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s","").replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1.$2.$3");
            }
    }


    /**
     * Joins the non-empty parts as "address, city, state postal", e.g. "1 Main St", "Springfield",
     * "IL", "62701" gives "1 Main St, Springfield, IL 62701". A comma goes before the state only
     * when something comes before it.
     */
    private String getLocation(String address, String city, String state, String postalCode) {
        String addressVal = "";
        if (!Utility.checkIsNull(address).equals("")) {
            addressVal = Utility.checkIsNull(address);
        }
        if (!Utility.checkIsNull(city).equals("")) {
            if (!Utility.checkIsNull(addressVal).equals("")) {
                addressVal = addressVal + ", ";
            } else {
                addressVal = addressVal + "";
            }
        }
        addressVal = addressVal + Utility.checkIsNull(city);
        if (!Utility.checkIsNull(state).equals("") && !addressVal.equals("")) {
            addressVal = addressVal + ", ";
        }
        addressVal = addressVal + Utility.checkIsNull(state);
        if (!Utility.checkIsNull(postalCode).equals("")) {
            if (Utility.checkIsNull(addressVal).equals("")) {
                addressVal = addressVal + "";
            } else {
                addressVal = addressVal + " ";
            }
        }
        addressVal = addressVal + Utility.checkIsNull(postalCode);
        return addressVal;
    }
    /**
     * Builds the short display time from day, hour and minute strings and, as a side effect, the
     * spoken form in upliftTimerDesc. Each value goes through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException. Example: "2", "14", "5" gives "02d 14h 05m" and
     * "incident time remaining is 2days, 14hours, 5minutes, ".
     */
    private String getTimer(String day, String hour, String min) {
        String days=Integer.parseInt(day)<10?"0"+day+"d":day+"d";
        String hours=Integer.parseInt(hour)<10?"0"+hour+"h":hour+"h";
        String mins=Integer.parseInt(min)<10?"0"+min+"m":min+"m";
        upliftTimerDesc="incident time remaining is "+ Integer.parseInt(day)+"days, "+Integer.parseInt(hour)+"hours, "+Integer.parseInt(min)+"minutes, ";
        return days+" "+hours+" "+mins;
    }


    /**
     * Explains why the phone permission is needed and, on Grant, takes the path chosen by status:
     * the denyed string asks the system again, the dont_ask_again string opens this app's settings
     * page with a toast pointing to Permissions. Status is compared with the string resources
     * ignoring case; any other text makes Grant just close the dialog, and Cancel only closes it.
     */
    private void grantPermissionPopup(final String status) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Need Phone Call Permission");
        alertDialogBuilder.setMessage("This app needs phone call permission.");
        alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(status.equalsIgnoreCase(getString(R.string.denyed))){
                    Utility.requestPhonePermission(IncidentListActivityTab.this);
                }
                if (status.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(IncidentListActivityTab.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();

    }

    /**
     * inflateView, onResume and the sync button all start loading here. It asks for coarse and
     * fine location through mRequestPermissionHandler; on success with a usable location it loads
     * incidents for the id stored in Prefs, and without a location it hides all content and shows
     * only the no-location message. A refusal leaves the screen as it is.
     */
    private void handlePermission() {
        mRequestPermissionHandler.requestPermission(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                Constants.REQUEST_PERMISSION_CODE, new RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        // A new GPSTracker is built for each check; the request itself sends the
                        // latitude and longitude already stored in Prefs, not a fresh reading.
                        if (new GPSTracker(IncidentListActivityTab.this).canGetLocation()){
                            noLocationMsg.setVisibility(View.GONE);
                            upliftCount.setVisibility(View.GONE);
                            // The stored id is set to "" when an incident ends, is denied or its
                            // countdown finishes, and holds the uplifted incident's id after a
                            // successful uplift.
                            callIncideRequest(Prefs.getInstance().getIncidentId());
                        }else {
                            noLocationMsg.setVisibility(View.VISIBLE);
                            noIncidentMsg.setVisibility(View.GONE);
                            requestSubmitMsg.setVisibility(View.GONE);
                            cardViewDetail.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            activeUpliftCount.setVisibility(View.GONE);
                            upliftCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Binds views, creates the presenter with this activity as its IncidentView, prepares the
     * loading dialog and permission handler, wires the sync and re-uplift buttons and ends by
     * starting the location check. handlePermission comes last because its success path may fill
     * the views and show the dialog set up above.
     */
    private void inflateView() {
        // Enables the end-time check for the first answer this screen shows.
        isIncidentTimeEnd = true;
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        incidentPresentor = new IncidentPresentorImpl(this);
        recyclerView = findViewById(R.id.incident_list);
        requestStatusResponse = findViewById(R.id.request_status_response);
        incidentName = findViewById(R.id.incident_name);
        incidentId = findViewById(R.id.incident_id);
        incidentEnddate = findViewById(R.id.incident_date);
        incidentTimer = findViewById(R.id.incident_timer);
        requestSubmitMsg = findViewById(R.id.msg_request_submit);
        activeUpliftCount = findViewById(R.id.active_uplift_count);
        upliftCount = findViewById(R.id.active_uplift_count_denie);
        noLocationMsg = findViewById(R.id.msg_no_location);
        noIncidentMsg = findViewById(R.id.no_incident);
        somethingWentWrong = findViewById(R.id.msg_something_went_wrong);
        timerRel = findViewById(R.id.timer_rel);
        cardViewDetail = findViewById(R.id.card_view_detail);
        upliftFrame = findViewById(R.id.upliftFrame);
        requestStatusImage = findViewById(R.id.request_status_image);
        upliftLogo = findViewById(R.id.uplift_logo);
        // Not cancelable, so back cannot dismiss it while a request runs; its window gets a
        // transparent background. A null window makes requireNonNull throw here.
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCancelable(false);
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRequestPermissionHandler = new RequestPermissionHandler();
        // Forces a fresh load: rotationFlag true makes callIncideRequest go to the network instead
        // of replaying the cached answer. The countdown is cancelled so the previous answer's
        // timer stops writing, and isIncidentTimeEnd is set again so the new answer is checked for
        // an ended incident.
        findViewById(R.id.sync_logo_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNApp.get().rotationFlag = true;
                if (isRunning) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
                handlePermission();
                isIncidentTimeEnd = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        // Only calls Utility.trackAction; the summary screen is opened by the touch listener
        // below.
        upliftLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.trackAction("Incident Dashboard Re-Uplift Incident Button Click", "uplift_requests", Boolean.TRUE, FNApp.get(), "fnApp_Incident_Dashboard_Re-Uplift_Incident", "1", "SUCCESS", "Re-Uplift Incident", "Body", "fnApp Uplift Requests Pg", "uplift_confirm");

            }
        });
        // The summary opens as soon as the finger goes down, with the uplift fields filled by
        // filterIncidentIDDeny. Returning true for ACTION_DOWN and ACTION_UP consumes those
        // events, so the view's own click handling does not run for touches; other actions return
        // false.
        upliftLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        displayDataForUplift(upliftIncidentName, upliftIncidentAddress,
                                upliftIncidentID, upliftIncidentMiles,
                                upliftIncidentTime,upliftUsername,upliftCTN,upliftTimerDesc);
                        Utility.trackAction("Incident Dashboard Re-Uplift Incident Button Click", "uplift_requests", Boolean.TRUE, FNApp.get(), "fnApp_Incident_Dashboard_Re-Uplift_Incident", "1", "SUCCESS", "Re-Uplift Incident", "Body", "fnApp Uplift Requests Pg", "uplift_confirm");

                        return true; // if you want to handle the touch event
                    }
                    case MotionEvent.ACTION_UP: {

                        return true; // if you want to handle the touch event
                    }
                }
                return false;
            }
        });
        Utility.convertToBase64();
        handlePermission();
    }

    /**
     * Places a call to the fixed number below once CALL_PHONE is granted; otherwise it picks how
     * to ask. If the system says a rationale should be shown, the explanation popup asks again. If
     * not and the permission was asked for before, the popup leads to the settings page, since the
     * system prompt would not appear again. On the first attempt it requests directly. Each
     * ungranted attempt then records that the permission has been asked for.
     */
    private void makeCall() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {

                grantPermissionPopup(getString(R.string.denyed));
            } else {
                if (permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    grantPermissionPopup(getString(R.string.dont_ask_again));

                } else {
                    Utility.requestPhonePermission(IncidentListActivityTab.this);
                }

            }
            // Written after the request is made, so the flag read above is still false on the
            // first attempt and true on later ones.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE, true);
            editor.apply();
        } else {
            // ACTION_CALL dials straight away without a dialer confirmation step, which is why it
            // needs CALL_PHONE.
            Intent call = new Intent(Intent.ACTION_CALL);
            call.setData(Uri.parse("tel:1-800-555-0100"));
            startActivity(call);

        }

    }


    /**
     * Shows the incident toolbar with its title, makes the title focusable with a content
     * description and announces it to accessibility services, wires the back arrow and inflates
     * the call menu into the toolbar itself.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_incident);
        toolbar.setVisibility(View.VISIBLE);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_incident_child);
        toolbar_title.setText(R.string.uplift_request);
        toolbar.findViewById(R.id.toolbar_incident_child).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        toolbar.findViewById(R.id.toolbar_incident_child).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        toolbar.findViewById(R.id.toolbar_incident_child).setFocusable(true);
        toolbar.findViewById(R.id.toolbar_incident_child).setContentDescription(getResources().getString(R.string.uplift_request));
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar handles its own call item here; onCreateOptionsMenu inflates the same menu
        // into the options menu, which onOptionsItemSelected handles with the same tracking and
        // makeCall.
        toolbar.inflateMenu(R.menu.menu_call);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_action_call) {
                    Utility.trackAction("Call to Customer Button Click", "change_wireless_number", Boolean.TRUE, getApplicationContext(), "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + getString(R.string.feedback) + " Pg", "call_to_customer_call");
                    makeCall();
                }
                return true;

            }
        });
        // On release the touch listener calls onBackPressed and consumes the event, so the click
        // listener above does not run for touches; pressing down returns false so the press still
        // reaches the view.
        toolbar.findViewById(R.id.toolbar_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    IncidentListActivityTab.this.onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * millis comes from the answer's remaining time, from the last tick when a cached answer is
     * replayed, or from the saved state in onRestoreInstanceState.
     */
    private void showCountDown(long millis) {
        // Ticks once a second. The earlier timer is cancelled first, so no two timers write to
        // incidentTimer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millis, 1000L) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // When time runs out the timer row hides and the stored incident is cleared: the
                // delete flag becomes "true" and the stored id empty, so the next load passes an
                // empty id.
                incidentTimer.setText("00:00:00");
                timerRel.setVisibility(View.GONE);
                Prefs.getInstance().setDeleteIncidentId("true");
                Prefs.getInstance().setIncidentId("");
                isRunning = false;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                isRunning = true;
                millisOutState = millisUntilFinished;
                // Each unit is its total minus what the larger units already cover. Example:
                // 90061000 ms is 1 day, 25 total hours minus 24, 1501 total minutes minus 1500 and
                // 90061 total seconds minus 90060, giving "01d:01h:01m:01s".
                String hms = String.format("%02dd:%02dh:%02dm:%02ds", TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // The spoken form carries the same four numbers with unit words, so screen readers
                // read the live value rather than the symbol string.
                incidentTimer.setContentDescription("incident time remaining is" + TimeUnit.MILLISECONDS.toDays(millisUntilFinished) + "days, " +
                        (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))) + "hours, " + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) + "minutes, " + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + "seconds");
                incidentTimer.setText(hms);
            }
        }.start();
    }

    /**
     * For callers outside this class: sets the name the confirmation dialog shows and that
     * onSaveInstanceState keeps.
     */
    public void setIncidentName(String incidentName) {
        this.incidentNameStr = incidentName;
    }

    /**
     * For callers outside this class: records whether the confirmation dialog is open and for
     * which incident, so both survive recreation through onSaveInstanceState and let onCreate
     * reopen the dialog.
     */
    public void showPopup(boolean isPopup, int selectedIncidentId) {
        this.isUplifiConfirmationPopupOpen = isPopup;
        this.selectedIncidentId = selectedIncidentId;
    }

    /**
     * Reopens the uplift confirmation for incidentNameStr. Confirming sets rotationFlag and hands
     * selectedIncidentId to callUpliftRequest; dismissing clears the open flag so the dialog is
     * not restored again. Being not cancelable, it ignores back and outside taps.
     */
    private void showUpliftConfirmationDialog() {
        isUplifiConfirmationPopupOpen = true;
        UpliftDialog upliftDialog = new UpliftDialog(this, incidentNameStr);
        upliftDialog.setOnUpliftListener(new UpliftDialog.OnUpliftListener() {
            @Override
            public void upliftCall() {
                FNApp.get().rotationFlag = true;
                callUpliftRequest(selectedIncidentId);
            }

            @Override
            public void dismissDialog() {
                isUplifiConfirmationPopupOpen = false;
            }
        });
        upliftDialog.setCancelable(false);
        upliftDialog.show();
    }

    /**
     * Sorts listBeanIncidents in place, nearest first, and installs a new adapter and layout
     * manager on each call, so each load replaces the previous list.
     */
    protected void showIncidentList() {
        Collections.sort(listBeanIncidents, new MileFromDeviceComp());
        IncidentListAdapterForTab mIncidentListAdapter = new IncidentListAdapterForTab(listBeanIncidents, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mIncidentListAdapter);
    }


    /**
     * Orders incidents by distance ascending, for example 2.5 before 10.0. Double.compare gives a
     * total order with NaN after all numbers, and Collections.sort is stable, so equal distances
     * keep the answer's order.
     */
    class MileFromDeviceComp implements Comparator<ListBeanIncidents> {
        @Override
        public int compare(ListBeanIncidents lhs, ListBeanIncidents rhs) {
            return Double.compare(lhs.getMilesFromdevice(), rhs.getMilesFromdevice());
        }
    }


    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        customProgressDialog.dismiss();
    }

    @Override
    public void setAgencyError(String errMessage) {

    }


    @Override
    public void callIncideRequest(String callType) {
        // rotationFlag chooses between a network call and replaying the last response cached in
        // FNApp. User actions set it true and each response handler, except the incident error
        // handler, sets it back to false, so a recreated screen redraws from the cache instead of
        // fetching again.
        if (FNApp.get().rotationFlag) {
            // The CTN is sent without whitespace and the position is the last one stored in Prefs;
            // the presenter reports back through this class's IncidentView methods.
            incidentPresentor.callIncidentService(callType, CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", ""), Prefs.getInstance().getCurrentLat(), Prefs.getInstance().getCurrentLng(), "false");
        } else {
            // Replays the raw text cached by the last getIncidentResponse, or the error text
            // cached by getIncidentErrorResponse, through the same handler.
            getIncidentResponse(FNApp.get().get_IncidentResponse());
        }
    }

    @Override
    public void callUpliftRequest(int incidentId) {
        selectedIncidentId = incidentId;
        if (!FNApp.get().rotationFlag) {
            getUpliftResponse(FNApp.get().get_UpliftResponse());
        }


    }


    /** The uplift summary screen displayDataForUplift opens (the phone twin opens its own). */
    protected Class<? extends Activity> upliftSummaryScreen() {
        return UpliftSummaryActivityTab.class;
    }

    /**
     * Opens the screen chosen by upliftSummaryScreen with each value passed through AES.encrypt
     * under its own Constants key. rotationFlag is set before leaving so that, when this screen
     * shows again and onResume runs handlePermission, it fetches fresh data.
     */
    public void displayDataForUplift(String incidentName, String incidentLocation,
                                     String incidentId, String incidentMiles,
                                     String incidentTimer,String userName,
                                     String userCTN,String userTimerDesc) {
        Intent intent = new Intent(this,upliftSummaryScreen());
        intent.putExtra(Constants.INCIDENT_NAME_UPLIFT,AES.encrypt(incidentName));
        intent.putExtra(Constants.INCIDENT_LOCATION_UPLIFT,AES.encrypt(incidentLocation));
        intent.putExtra(Constants.INCIDENT_ID_UPLIFT,AES.encrypt(incidentId));
        intent.putExtra(Constants.INCIDENT_MILES_UPLIFT,AES.encrypt(incidentMiles));
        intent.putExtra(Constants.INCIDENT_TIMER_UPLIFT,AES.encrypt(incidentTimer));
        intent.putExtra(Constants.INCIDENT_USERNAME_UPLIFT,AES.encrypt(userName));
        intent.putExtra(Constants.INCIDENT_CTN_UPLIFT,AES.encrypt(userCTN));
        intent.putExtra(Constants.INCIDENT_TIMER_DESC,AES.encrypt(userTimerDesc));
        FNApp.get().rotationFlag=true;
        startActivity(intent);

    }


    @Override
    public void getUpliftErrorResponse(String errMessage, int code) {
        FNApp.get().set_UpliftResponse(errMessage);
        Utility.trackActionAfterApiResponse("Uplift Incident Button Callback", "uplift_confirm", Boolean.TRUE, this, "fnApp_Uplift_Incident", "0", "ERROR", "Uplift CTN", "Body", "fnApp Uplift Requests Pg", "uplift_confirm", "Failure_BusinessRule");
        Utility.trackActionAfterApiResponse("Page Alert Display for Error Message", "uplift_confirm", Boolean.TRUE, FNApp.get(), "Page_Alert_Display", "0", "ERROR", "Uplift CTN", "Body", "fnApp Uplift Request Confirmation Mdl", "uplift_confirm", "Failure_BusinessRule");
        boolean isInternetAvailable = CheckInternetConnection.isInternetAvailable(this);
        if (!isInternetAvailable) {
            Utility.showAlertDialogMessage(this, "Error", "The internet connection appears to be offline.");
        } else
            Utility.showAlertDialogMessage(this, "Error", errMessage);
        FNApp.get().rotationFlag = false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT:
                //check if all permissions are granted
                boolean allgranted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }
                if (allgranted) {
                    makeCall();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Need Phone Call Permission");
                    alertDialogBuilder.setMessage("This app needs phone call permission.");
                    alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Utility.requestPhonePermission(IncidentListActivityTab.this);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    Toast.makeText(this, "Unable to get Permission", Toast.LENGTH_LONG).show();

                }
                break;
            default:
                mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getIncidentResponse(String incidentResponse) {
        Prefs.getInstance().setPushIndicatror(false);
        FNApp.get().set_IncidentResponse(incidentResponse);
        Prefs.getInstance().setDeleteIncidentId("false");
        Incidentresponse incidentresponse = new Gson().fromJson(incidentResponse, Incidentresponse.class);
        somethingWentWrong.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A failed CTN status returns here, leaving rotationFlag as it was and the cached answer
        // in place.
        if (!"SUCCESS".equalsIgnoreCase(incidentresponse.getResult().getCtnStatusBeanStatus())) {
            somethingWentWrong.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else if ("SUCCESS".equalsIgnoreCase(incidentresponse.getResult().getCtnStatusBeanStatus())) {
            if (incidentresponse.getResult().getCtnStatusBean() != null && incidentresponse.getResult().getCtnStatusBean().getIncidents() != null && incidentresponse.getResult().getCtnStatusBean().getIncidents().size() > 0) {
                // The first status incident is the current request; its id becomes the one the
                // confirmation acts on.
                selectedIncidentId = incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId();
                if ((incidentresponse.getResult().getIncidentListBeanStatus() != null) && ("SUCCESS".equalsIgnoreCase(incidentresponse.getResult().getIncidentListBeanStatus()))) {
                    listBeanIncidents = incidentresponse.getResult().getIncidentListBean().getIncidents();
                    if (listBeanIncidents.size() > 0) {
                        showIncidentList();
                        noIncidentMsg.setVisibility(View.GONE);
                    } else {
                        noIncidentMsg.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                if (!incidentresponse.getResult().getCtnStatusBean().getIncidents().isEmpty()) {
                    // A request reported as imapproved while the CTN status is not "uplifted" is
                    // shown as pending approval, and this return skips the tracking call and
                    // rotationFlag reset below. Otherwise the lower-cased request status picks the
                    // case in showUpliftStatus.
                    if (!"uplifted".equalsIgnoreCase(incidentresponse.getResult().getCtnStatusBean().getCtnStatus()) && incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRequestStatus().equalsIgnoreCase("imapproved")) {
                        showUpliftStatus("pending approval", incidentresponse);
                        return;
                    } else
                        showUpliftStatus(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRequestStatus().toLowerCase(), incidentresponse);
                }
            } else if ((incidentresponse.getResult().getIncidentListBeanStatus() != null) && ("SUCCESS".equalsIgnoreCase(incidentresponse.getResult().getIncidentListBeanStatus()))) {
                listBeanIncidents = incidentresponse.getResult().getIncidentListBean().getIncidents();
                if (listBeanIncidents.size() > 0) {
                    showIncidentList();
                    recyclerView.setVisibility(View.VISIBLE);
                    noIncidentMsg.setVisibility(View.GONE);
                    activeUpliftCount.setVisibility(View.VISIBLE);
                } else {
                    noIncidentMsg.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                requestSubmitMsg.setVisibility(View.GONE);
                cardViewDetail.setVisibility(View.GONE);
                upliftFrame.setVisibility(View.GONE);
                // Example: three incidents give "Active uplifts 3". The text is set after the
                // branch, so an empty list gives "Active uplifts 0" while the count view keeps its
                // earlier visibility.
                activeUpliftCount.setText("Active uplifts " + listBeanIncidents.size());
            }

        }
        Utility.trackActionAfterApiResponse("Incident Dashboard Load Incident List Callback", "uplift_requests", Boolean.TRUE, FNApp.get(), "fnApp_Incident_Dashboard_Load_IncidentList", "1", "SUCCESS", "Load IncidentList", "Body", "fnApp Uplift Requests Pg", "refresh_incident_list", "Success_Admit");
        FNApp.get().rotationFlag = false;
    }

    @SuppressLint("SetTextI18n")
    private void showUpliftStatus(String status, Incidentresponse incidentresponse) {
        status = status.toLowerCase();
        String requestStatus = status;
        LogUtils.debug("UPLIFT RESPONSE", "uplift true");
        // The end date is split by Utility.getTimeInHourMinFormat into three colon-separated
        // parts, which Utility.convertToMills turns into milliseconds; a negative result is taken
        // as an ended incident.
        String[] incidentTimerStr = Utility.getTimeInHourMinFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()).split(":");
        long incidentOverTime = 0l;
        if (isIncidentTimeEnd) {
            incidentOverTime = Utility.convertToMills(incidentTimerStr[0], incidentTimerStr[1], incidentTimerStr[2]);
            if (incidentOverTime < 0) {
                // Cleared before the reload; otherwise a replayed answer would come straight back
                // here and reload again without end. The delete flag, empty stored id and push
                // indicator are set first, so callIncideRequest passes an empty id.
                isIncidentTimeEnd = false;
                LogUtils.debug("INCIDENT TIME ENDED", "uplift false");
                Prefs.getInstance().setDeleteIncidentId("true");
                Prefs.getInstance().setIncidentId("");
                Prefs.getInstance().setPushIndicatror(true);
                callIncideRequest(Prefs.getInstance().getIncidentId());
                return;
            }
        }
        // Shared setup for every status; the denied and not eligible cases bring the list back.
        recyclerView.setVisibility(View.GONE);
        cardViewDetail.setVisibility(View.VISIBLE);
        upliftFrame.setVisibility(View.VISIBLE);
        switch (requestStatus) {
            // Pending: there is no countdown yet, so the timer row is INVISIBLE and keeps its
            // space; the submit message shows and re-uplift is hidden.
            case "pending approval":

                requestStatusImage.setImageResource(R.drawable.pending);
                requestStatusResponse.setText(getResources().getString(R.string.pending_approval));
                requestStatusResponse.setTextColor(ContextCompat.getColor(this, R.color.blue));
                timerRel.setVisibility(View.INVISIBLE);
                incidentNameStr = incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName();
                incidentName.setText(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName());
                incidentName.setContentDescription("incident name is " + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName());
                incidentId.setText(String.valueOf(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId()));
                incidentId.setContentDescription("incident ID is " + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId());
                incidentEnddate.setText(Utility.changeDateFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()));
                incidentEnddate.setContentDescription("incident end date is " + Utility.changeDateFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()));
                requestSubmitMsg.setVisibility(View.VISIBLE);
                upliftLogo.setVisibility(View.GONE);
                activeUpliftCount.setVisibility(View.GONE);
                break;
            // Approved: green success text and a countdown from the answer's remaining time.
            case "imapproved":
                requestStatusImage.setImageResource(R.drawable.successful);
                requestStatusResponse.setText(getResources().getString(R.string.uplift_successfully));
                requestStatusResponse.setTextColor(ContextCompat.getColor(this, R.color.green));
                upliftLogo.setVisibility(View.GONE);
                timerRel.setVisibility(View.VISIBLE);
                descDays = Integer.parseInt(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getDay());
                descHours = Integer.parseInt(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getHour());
                descMins = Integer.parseInt(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getMin());
                descSecs = Integer.parseInt(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getSec());
                // Utility.convertToMillis gets the four remaining-time strings; the lines above
                // parse the same strings with Integer.parseInt, so a non-numeric part throws there
                // first.
                long millis = Utility.convertToMillis(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getDay(), incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getHour(), incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getMin(), incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getRemainingTime().getSec());
                // A replayed (cached) answer goes on from the time shown, a fetched one starts from
                // the answer's time.
                showCountDown(!FNApp.get().rotationFlag && millisOutState > 0 ? millisOutState : millis);
                incidentNameStr = incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName();
                incidentName.setText(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName());
                incidentName.setContentDescription("incident name is " + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName());
                incidentId.setText(String.valueOf(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId()));
                incidentId.setContentDescription("incident ID is " + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId());
                incidentEnddate.setText(Utility.changeDateFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()));
                requestSubmitMsg.setVisibility(View.GONE);
                activeUpliftCount.setVisibility(View.GONE);
                incidentEnddate.setContentDescription("incident end date is " + Utility.changeDateFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()));
                break;
            // Denied: shows the reason, the list, its count and the re-uplift button, clears the
            // stored incident and prepares the values the button sends.
            case "denied":
                requestStatusImage.setImageResource(R.drawable.denied);
                // The reason is appended in parentheses only when present and non-empty: a reason
                // "Out of area" gives the denied text followed by " (Out of area)".
                requestStatusResponse.setText((incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getReason() != null && !TextUtils.isEmpty(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getReason())) ? getResources().getString(R.string.denied) + " (" + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getReason() + ")" : getResources().getString(R.string.denied));
                requestStatusResponse.setTextColor(ContextCompat.getColor(this, R.color.red));
                // Uses the list from this answer only when its list status was SUCCESS; otherwise
                // listBeanIncidents still holds an earlier answer's list.
                upliftCount.setText("Active uplifts " + listBeanIncidents.size());
                upliftLogo.setVisibility(View.VISIBLE);
                timerRel.setVisibility(View.INVISIBLE);
                requestSubmitMsg.setVisibility(View.GONE);
                upliftCount.setVisibility(View.VISIBLE);
                activeUpliftCount.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                incidentNameStr = incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName();
                incidentName.setText(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName());
                incidentName.setContentDescription("incident name is " + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentName());
                incidentId.setText(String.valueOf(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId()));
                incidentId.setContentDescription("incident ID is " + incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentId());
                incidentEnddate.setText(Utility.changeDateFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()));
                incidentEnddate.setContentDescription("incident end date is " + Utility.changeDateFormat(incidentresponse.getResult().getCtnStatusBean().getIncidents().get(0).getIncidentEndDate()));
                activeUpliftCount.setText("Active uplifts " + listBeanIncidents.size());
                Prefs.getInstance().setIncidentId("");
                Prefs.getInstance().setDeleteIncidentId("true");
                // Runs after the stored id is cleared and fills the uplift fields that the
                // re-uplift touch passes to displayDataForUplift.
                filterIncidentIDDeny(incidentresponse);
                break;
            // Not eligible: back to the plain list with the card and frame hidden again.
            case "not eligible":
                recyclerView.setVisibility(View.VISIBLE);
                cardViewDetail.setVisibility(View.GONE);
                upliftFrame.setVisibility(View.GONE);
                requestSubmitMsg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void getIncidentErrorResponse(String errMessage, int code) {
        FNApp.get().set_IncidentResponse(errMessage);
        boolean isInternetAvailable = CheckInternetConnection.isInternetAvailable(this);
        if (isInternetAvailable) {
            Utility.showAlertDialogMessage(this, "Error", errMessage);
            Utility.trackActionAfterApiResponse("Incident Dashboard Load Incident List Callback", "uplift_requests", Boolean.TRUE, FNApp.get(), "fnApp_Incident_Dashboard_Load_IncidentList", "0", "ERROR", "Load IncidentList", "Body", "fnApp Uplift Requests Pg", "refresh_incident_list", "Failure_BusinessRule");
            Utility.trackActionAfterApiResponse("Page Alert Display for Error Message", "uplift_requests", Boolean.TRUE, FNApp.get(), "Page_Alert_Display", "0", "ERROR", "Load IncidentList", "Body", "fnApp Uplift Request Confirmation Mdl", "refresh_incident_list", "Failure_BusinessRule");
        } else {
            Utility.showAlertDialogMessage(this, "Error", "The internet connection appears to be offline.");
        }
        FNApp.get().rotationFlag = true;
    }

    @Override
    public void getUpliftResponse(String upliftResponse) {
        FNApp.get().set_UpliftResponse(upliftResponse);
        UpliftCtnResponse response = new Gson().fromJson(upliftResponse, UpliftCtnResponse.class);
        if ("SUCCESS".equalsIgnoreCase(response.getStatus())) {
            Prefs.getInstance().setIncidentId(String.valueOf(selectedIncidentId));
            upliftCount.setVisibility(View.GONE);
            callIncideRequest(String.valueOf(selectedIncidentId));
        }
        Utility.trackActionAfterApiResponse("Uplift Incident Button Callback", "uplift_requests", Boolean.TRUE, this, "fnApp_Uplift_Request_Confirm_Yes_Submit", "1", "SUCCESS", "Uplift CTN", "Body", "fnApp Uplift Requests Pg", "uplift_confirm", "Success_Admit");
        FNApp.get().rotationFlag = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restarts the countdown, if one was running, from the last remaining time recorded by
        // onTick, in place of the one onCreate started from the cached answer.
        millisOutState = savedInstanceState.getLong("millisKey");
        // getBoolean returns false when the key is absent, so state saved without a running
        // countdown starts none.
        if (savedInstanceState.getBoolean("isRunning")) {
            showCountDown(millisOutState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlePermission();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("millisKey", millisOutState);
        savedInstanceState.putBoolean("isRunning", isRunning);
        savedInstanceState.putBoolean(UPLIFT_CONFIRMATION_POPUP, isUplifiConfirmationPopupOpen);
        savedInstanceState.putString(UPLIFT_CONFIRMATION_INCIDENT_NAME, incidentNameStr);
        savedInstanceState.putInt(UPLIFT_CONFIRMATION_INCIDENT_ID, selectedIncidentId);
        // cancel does not call onFinish, so isRunning stays true and the stored incident id is
        // kept; if the screen resumes without recreation, the reload from onResume can start a new
        // countdown through showUpliftStatus.
        if (isRunning) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        LogUtils.debug(TAG, "onSaveInstanceState: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A left screen's countdown would go on writing to its views and clear the stored id.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, which may finish the activity, so the next callIncideRequest fetches
        // fresh data instead of replaying the cached answer.
        FNApp.get().rotationFlag = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_call:
                Utility.trackAction("Call to Customer Button Click", "change_wireless_number", Boolean.TRUE, getApplicationContext(), "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + getString(R.string.feedback) + " Pg", "call_to_customer_call");
                makeCall();
                return true;

            // Home runs the back path and then breaks to the super call, unlike the call item,
            // which returns true at once.
            case android.R.id.home:
                Utility.trackAction("Incident list Back Button Click", "uplift_requests", Boolean.TRUE, FNApp.get(), "FnApp_Incident_List_Back", "1", "SUCCESS", "Incident List Back", "Body", "fnApp Uplift Requests Pg", "incident_dashboard_launch");
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
