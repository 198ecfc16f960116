/*
 * Shows the summary screen for requesting an uplift to an incident: incident details arrive as
 * encrypted intent extras, and the user's agency, job title, skills and alternate number are
 * prefilled from the local "urt" table. onCreate must run fetchDataFromDatabase and decrypt the
 * extras before inflateView, because inflateView copies those fields into the views. Submit checks
 * the agency. A confirmation dialog then saves the form back to the table and hands it to
 * IncidentPresentor, which reports back through the IncidentView callbacks (loading bar, agency
 * error, uplift success or error). The toolbar and options menu also offer a phone call, guarded
 * by a runtime CALL_PHONE permission flow.
 */
package com.att.firstnet.firstnetassist.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.dashboard.IncidentPresentor;
import com.att.firstnet.firstnetassist.dashboard.IncidentPresentorImpl;
import com.att.firstnet.firstnetassist.dashboard.IncidentView;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.dialog.UpliftDialog;
import com.att.firstnet.firstnetassist.gtoc.SQLHelper;
import com.att.firstnet.firstnetassist.model.Incident.response.UpliftCtnResponse;
import com.att.firstnet.firstnetassist.network.CheckInternetConnection;
import com.att.firstnet.firstnetassist.security.AES;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.UsPhoneNumberFormatter;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.lang.ref.WeakReference;
import java.text.Normalizer;
import java.util.Objects;

public class UpliftSummaryActivityTab extends BaseActivity implements IncidentView {

    private Intent intent;
    private String ctn = null;
    private String username = null;
    private String location = null;
    private String incidentID = null;
    private String incidentMiles = null;
    private String incidentName = null;
    private String incidentTimer = null;
    private String timerDescription = null;
    private String incidentAgency = null;
    private String trimAgentField = null;
    private String incidentJobTitle = null;
    private String incidentAltNumber = null;
    private String incidentSkills = null;
    /**
     * Characters still allowed in the notes field, recomputed by the notes watcher and read once
     * at setup for the initial accessibility label; it starts at 256 because the notes field
     * starts empty.
     */
    private int totalchar = 256;

    private TextView textViewCTN;
    private TextView textViewMaxChar;
    private TextView textViewUsername;
    private TextView textViewIncidentID;
    private TextView textViewIncidentName;
    private TextView textViewAgencyErr;
    private TextView textViewAltPhError;
    private TextView textViewIncidentMiles;
    private TextView textViewIncidentTimer;
    private TextView textViewIncidentAddress;
    private LinearLayout ll_note_optional;

    private EditText editTextAgency;
    private EditText editTextNotes;
    private EditText editTextAltPhNo;
    private EditText editTextSkills;
    private EditText editTextJobTitle;

    private Button buttonSubmit;
    private ScrollView scrollView;
    private CustomProgressDialog customProgressDialog;
    /**
     * Request code passed with the app-details settings intent when the user must grant the phone
     * permission by hand.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;
    /**
     * Private preferences holding one boolean per permission name, set once a permission has been
     * asked for, so makeCall can tell a first request from a later refusal.
     */
    private SharedPreferences permissionStatus;
    private IncidentPresentor incidentPresentor;
    /**
     * Log tag used for the stack traces of caught database failures.
     */
    private final String TAG = "UPLIFT_SUMMARY";

    /**
     * Reads the saved profile row for the current user and stores its decrypted columns in the
     * incident* fields; any exception reaches the caller, which in onCreate only logs it and
     * leaves those fields null.
     */
    private void fetchDataFromDatabase() throws Exception{
        SQLHelper sqlHelper = new SQLHelper(getApplicationContext());
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String sql = "select * from urt where user_id= ?";
        Cursor cursor = null;
        try {
        // The user id is encrypted before the lookup, so a row is found only when encrypting the
        // same id gives the same text that saveData_in_db stored as user_id.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(AES.encrypt(Prefs.getInstance().getUserId()))});

        if (cursor != null){
            cursor.moveToFirst();
        }

        // Columns are read by position: 0 row id, 1 user id, 2 agency, 3 job title, 4 skill, 5
        // alternate number. If several rows match, each pass overwrites the fields, so the last
        // row read wins.
        if (cursor.getCount() > 0){
            do {
                int key_Row_id = cursor.getInt(0);
                String key_UserIds = cursor.getString(1);

                incidentAgency = cursor.getString(2);
                incidentJobTitle = cursor.getString(3);
                incidentSkills = cursor.getString(4);
                incidentAltNumber = cursor.getString(5);

                // An empty column means the value was saved empty, so it stays "" and is not
                // decrypted; saveData_in_db writes "" for empty input for the same reason.
                if (!incidentAgency.isEmpty()){
                    incidentAgency = AES.decrypt(incidentAgency);
                } else {
                    incidentAgency = "";
                }

                if (!incidentJobTitle.isEmpty()){
                    incidentJobTitle = AES.decrypt(incidentJobTitle);
                } else {
                    incidentJobTitle = "";
                }

                if (!incidentSkills.isEmpty()){
                    incidentSkills = AES.decrypt(incidentSkills);
                } else {
                    incidentSkills = "";
                }

                if (!incidentAltNumber.isEmpty()){
                    incidentAltNumber = AES.decrypt(incidentAltNumber);
                } else {
                    incidentAltNumber = "";
                }
            } while (cursor.moveToNext());
        }
        } finally {
            // Closing the cursor and the helper in finally keeps the database released even when
            // decryption throws partway through.
            if (cursor != null) {
                cursor.close();
            }
            sqlHelper.close();
        }
    }

    /**
     * Writes the current form values to the "urt" table for the signed-in user, encrypting each
     * non-empty value. It updates the user's row if one exists and inserts a new one otherwise.
     * Errors reach the caller, which logs them and still sends the uplift.
     */
    private void saveData_in_db() throws Exception{
        String key_UserIds = Prefs.getInstance().getUserId();
        String key_Agency = editTextAgency.getText().toString();
        String key_JobTitle = editTextJobTitle.getText().toString();
        String key_Skill = editTextSkills.getText().toString();
        String key_AltNumber = editTextAltPhNo.getText().toString();
        String timeStamp = Utility.getFormatTime();
        // A null user id is stored as "", so every such save shares the same key.
        if (key_UserIds != null) {
            key_UserIds = AES.encrypt(key_UserIds);
        } else {
            key_UserIds = "";
        }

        // Empty fields are kept as "" rather than encrypted, which lets fetchDataFromDatabase tell
        // an empty value from a stored one without decrypting.
        if (!key_Agency.isEmpty()){
            key_Agency = AES.encrypt(key_Agency);
        } else {
            key_Agency = "";
        }

        if (!key_JobTitle.isEmpty()){
            key_JobTitle = AES.encrypt(key_JobTitle);
        } else {
            key_JobTitle = "";
        }

        if (!key_Skill.isEmpty()){
            key_Skill = AES.encrypt(key_Skill);
        } else {
            key_Skill = "";
        }

        if (!key_AltNumber.isEmpty()){
            key_AltNumber = AES.encrypt(key_AltNumber);
        } else {
            key_AltNumber = "";
        }

        SQLHelper sqlHelper = new SQLHelper(getApplicationContext());
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String sql = "select * from urt where user_id= ?";
        Cursor cursor = null;
        try {
        cursor = db.rawQuery(sql, new String[]{String.valueOf(key_UserIds)});

        if (cursor != null){
            cursor.moveToFirst();
        }
        // A matching row means this user has saved before. Only the four profile columns are
        // rewritten; the timestamp passed on insert is not touched.
        if (cursor.getCount() > 0){
            ContentValues values = new ContentValues();
            values.put("agency",key_Agency);
            values.put("job_title",key_JobTitle);
            values.put("skill",key_Skill);
            values.put("alt_contact_number",key_AltNumber);

            long result = db.update("urt",
                                    values,
                                "user_id = ?",
                                        new String[]{key_UserIds});

            LogUtils.errorLog("data updated in sqlite :", String.valueOf(result));
        }  else {
            // The insert path opens a second helper with a writable database and closes it
            // straight away; the outer helper is still closed in finally.
            SQLHelper helper = new SQLHelper(getApplicationContext());
            long result = helper.insertUrt(key_UserIds, key_Agency, key_JobTitle,key_Skill,key_AltNumber,timeStamp,helper.getWritableDatabase());
            LogUtils.errorLog("data insert in sqlite :", String.valueOf(result));
            helper.close();
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqlHelper.close();
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private void inflateView() {
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        incidentPresentor = new IncidentPresentorImpl(this);
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCancelable(false);
        // The progress dialog's window gets a transparent background, so only the dialog's own
        // content shows over the screen.
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //textview & textview error assignments
        textViewIncidentName = findViewById(R.id.incident_summary_title);
        textViewIncidentAddress = findViewById(R.id.incident_address_uplift_summary);
        textViewIncidentID = findViewById(R.id.incident_id_uplift_summary);
        textViewIncidentMiles = findViewById(R.id.incident_miles_uplift_summary);
        textViewIncidentTimer = findViewById(R.id.incident_timer_uplift_summary);
        textViewUsername = findViewById(R.id.username_uplift_summary);
        textViewCTN = findViewById(R.id.wireless_number_uplift_summary);
        textViewAgencyErr = findViewById(R.id.tv_agency_error);
        textViewMaxChar = findViewById(R.id.textViewMaxChar);
        textViewAltPhError = findViewById(R.id.textViewAltPhError);

        //scrollView
        scrollView = findViewById(R.id.scrollView_uplift_summary);

        //edit text field assignments
        editTextAgency = findViewById(R.id.uplift_summary_agency);
        editTextAltPhNo = findViewById(R.id.uplift_summary_alt_phno);
        editTextJobTitle = findViewById(R.id.uplift_summary_job_title);
        editTextSkills = findViewById(R.id.uplift_summary_skills);
        editTextNotes = findViewById(R.id.uplift_summary_notes);

        //button assignments
        buttonSubmit = findViewById(R.id.button_submit_uplift_summary);
        ll_note_optional = findViewById(R.id.ll_note_optional);

        //setting up incident name
        textViewIncidentName.setText(incidentName);
        textViewIncidentName.setContentDescription("Incident Name is " + incidentName);

        //setting up incident location
        textViewIncidentAddress.setText(location);
        textViewIncidentAddress.setContentDescription("incident address is " + location);

        //setting up incident id field
        textViewIncidentID.setText(incidentID);
        textViewIncidentID.setContentDescription("incident ID is " + incidentID);

        //setting up incident distance field
        textViewIncidentMiles.setText(incidentMiles + " Miles");
        // Distance is shown with a fixed " Miles" suffix; a missing extra would show as "null
        // Miles".
        textViewIncidentMiles.setContentDescription("incident distance is " + incidentMiles + " Miles");

        //setting up incident time field
        textViewIncidentTimer.setText(incidentTimer);
        // The timer gets the separately passed description as its spoken label instead of its
        // visible text.
        textViewIncidentTimer.setContentDescription(timerDescription);

        //setting up incident username field
        textViewUsername.setText(username);

        //setting up incident ctn field
        textViewCTN.setText(ctn);

        //prefill the saved details, if any
        if (incidentAgency != null){
            editTextAgency.setText(incidentAgency);
        } else {
            editTextAgency.setText("");
        }

        if (incidentAltNumber != null){
            editTextAltPhNo.setText(incidentAltNumber);
        } else {
            editTextAltPhNo.setText("");
        }

        if (incidentJobTitle != null){
            editTextJobTitle.setText(incidentJobTitle);
        } else {
            editTextJobTitle.setText("");
        }

        if (incidentSkills != null){
            editTextSkills.setText(incidentSkills);
        } else {
            editTextSkills.setText("");
        }

        //Watching for notes field and updating warning message
        editTextNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is 256 minus the current length, for example 10 typed characters
                // give 246 and the label reads "character left 246". At 256 or more the count is
                // zero or negative, and the label switches to the maximum-length message.
                totalchar = 256 - s.toString().length();
                if (totalchar > 0){
                    ll_note_optional.setContentDescription("Notes optional character left "+totalchar);
                }
                else {
                    ll_note_optional.setContentDescription("Notes optional maximum length reached ");
                }
            }
        });
        // Initial label uses the starting value 256; the watcher above replaces it as soon as the
        // notes change.
        ll_note_optional.setContentDescription("Notes optional max " + totalchar + "characters");
        // The label container is tied to the notes field so accessibility services announce it for
        // that field.
        ll_note_optional.setLabelFor(R.id.uplift_summary_notes);
        //Agency watch
        editTextAgency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last argument is the number of characters just inserted, so the agency error
                // is cleared only when text is added; deleting text leaves any shown error in
                // place.
                if (i2 > 0) {
                    textViewAgencyErr.setVisibility(View.INVISIBLE);
                    editTextAgency.setBackground(ContextCompat.getDrawable(UpliftSummaryActivityTab.this, R.drawable.grey_rounded_border));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The formatter gets weak references to the alternate-number field and its error view and
        // formats the number as it is typed; callUpliftRequest later strips the whitespace before
        // sending.
        UsPhoneNumberFormatter usPhoneNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<>(editTextAltPhNo), new WeakReference<>(textViewAltPhError));
        editTextAltPhNo.addTextChangedListener(usPhoneNumberFormatter);
        editTextAltPhNo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field makes it focusable in touch mode, and returning false lets
                // the touch carry on to the normal edit handling.
                editTextAltPhNo.setFocusableInTouchMode(true);
                return false;
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The agency text is trimmed and then put into Unicode NFC form, so visually
                // identical input is sent and saved in one consistent form.
                trimAgentField = Normalizer.normalize(editTextAgency.getText().toString().trim(), Normalizer.Form.NFC);

                if (trimAgentField.startsWith(" ") || trimAgentField.endsWith(" ")){
                    editTextAgency.setText(trimAgentField.replaceAll(" ", ""));
                } else {
                    boolean spaceExists = trimAgentField.contains(" ");
                }

                // Empty agency after trimming goes to the presenter's checkAgency instead of
                // opening the dialog; setAgencyError below is the view callback that marks the
                // field.
                if (TextUtils.isEmpty(trimAgentField)){
                    editTextAgency.setText(trimAgentField);
                    editTextAgency.setSelection(editTextAgency.getText().length());
                    incidentPresentor.checkAgency(trimAgentField);
                } else {
                    // The cleaned text is written back with the cursor at its end, so both the
                    // saved row and the request read the trimmed agency from the field.
                    editTextAgency.setText(trimAgentField);
                    editTextAgency.setSelection(editTextAgency.getText().length());
                    final UpliftDialog dialog = new UpliftDialog(UpliftSummaryActivityTab.this,incidentName);
                    dialog.setOnUpliftListener(new UpliftDialog.OnUpliftListener() {
                        @Override
                        public void upliftCall() {
                            try{
                                // A failed save is only logged, so the uplift request is sent even
                                // when the local copy could not be stored.
                                saveData_in_db();
                            }catch (Exception e){
                                LogUtils.errorLog(TAG,Log.getStackTraceString(e));
                            }
                            // Integer.parseInt throws if the decrypted incident id is not a plain
                            // integer.
                            int incId = Integer.parseInt(incidentID);
                            callUpliftRequest(incId);
                        }

                        @Override
                        public void dismissDialog() {

                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }
    /**
     * Shows the screen's toolbar, announces its title to accessibility services, and binds back
     * navigation and the call menu item.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_incident_uplift_summary);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.toolbar_incident_child).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        toolbar.findViewById(R.id.toolbar_incident_child).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        toolbar.findViewById(R.id.toolbar_incident_child).setFocusable(true);
        toolbar.findViewById(R.id.toolbar_incident_child).setContentDescription(getResources().getString(R.string.request_uplift));
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.findViewById(R.id.toolbar_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Back is triggered on touch release only when the view has no click listener, so
                // a tap is not handled twice alongside the click handler above.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && !view.hasOnClickListeners()) {
                    onBackPressed();
                }
                return false;
            }
        });

        toolbar.inflateMenu(R.menu.menu_call);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the call item starts the tracked call; the listener returns true for every
                // item, so no menu click reaches other handlers.
                if (item.getItemId() == R.id.menu_action_call) {
                    Utility.trackAction("Call to Customer Button Click",
                            "change_wireless_number",
                            true,
                            getApplicationContext(),
                            "fnApp_Dialing_Page_Launch",
                            "1",
                            "SUCCESS",
                            "Call To Customer",
                            "RightNav",
                            "fnApp "+getString(R.string.feedback)+" Pg",
                            "call_to_customer_call");
                    makeCall();
                }
                return true;
            }
        });
    }

    /**
     * use to grant permission on phone call
     */
    private void grantPermissionPopup(String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UpliftSummaryActivityTab.this);
        builder.setTitle("Need Phone Call Permission");
        builder.setMessage("This app needs phone call permission.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (status.equalsIgnoreCase(getString(R.string.denyed))) {
                    Utility.requestPhonePermission(UpliftSummaryActivityTab.this);
                }
                if (status.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(UpliftSummaryActivityTab.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Starts a phone call to the fixed support number once CALL_PHONE is granted, otherwise runs
     * one step of the permission flow. A non-zero check result means not granted, since
     * PERMISSION_GRANTED is 0.
     */
    private void makeCall(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != 0) {
            // Rationale shown means the user refused once, so the explanatory popup asks again.
            // With no rationale and no stored flag, this is the first request and the system
            // prompt is shown directly. With no rationale but the flag set, the user chose not to
            // be asked again, so the popup points to settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                grantPermissionPopup(getString(R.string.denyed));
            } else if (!permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                Utility.requestPhonePermission(this);
            } else {
                grantPermissionPopup(getString(R.string.dont_ask_again));
            }
            // The flag is set after every unsuccessful check, so only the very first attempt takes
            // the direct-request branch.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE,true);
            editor.apply();

        } else {
            // ACTION_CALL dials at once without a dialer confirmation, which is why the permission
            // is required first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:1-800-555-0100"));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uplift_summary_detail_tab);

        // fetching saved details from database, then reading the incident details passed in the intent
        intent = getIntent();
        try{
            fetchDataFromDatabase();
        }catch (Exception e){
            LogUtils.errorLog(TAG,Log.getStackTraceString(e));
        }
        incidentName = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_NAME_UPLIFT));
        location = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_LOCATION_UPLIFT));
        incidentID = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_ID_UPLIFT));
        incidentMiles = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_MILES_UPLIFT));
        incidentTimer = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_TIMER_UPLIFT));
        username = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_USERNAME_UPLIFT));
        ctn = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_CTN_UPLIFT));
        timerDescription = AES.decrypt(intent.getStringExtra(Constants.INCIDENT_TIMER_DESC));

        inflateView();
        setupToolbar();
    }

    /**
     * Scrolls the form so the agency field is at the top. The scroll is posted to the main
     * thread's queue so it runs after the current callback returns, not in the middle of it.
     */
    private void focusOnAgencyView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, editTextAgency.getTop());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back and then falls through to the superclass; the call item is consumed
        // here by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_action_call:
                makeCall();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getIncidentResponse(String getIncidentResponse) {

    }

    @Override
    public void getIncidentErrorResponse(String error, int errorCode) {

    }

    @Override
    public void callIncideRequest(String gtocResponse) {

    }

    /**
     * Builds the uplift request from the incident id and live form values, not from the saved row.
     * Whitespace is removed from the alternate number and the verified number. Location, device id
     * and name come from the stored preferences, and the notes are sent with the rest.
     */
    @Override
    public void callUpliftRequest(int id) {

        // The stripped alternate number is kept in the field as well, replacing the value that was
        // read from the database.
        incidentAltNumber = editTextAltPhNo.getText().toString();
        incidentAltNumber = incidentAltNumber.replaceAll("\\s", "");

        incidentPresentor.callUpliftService(String.valueOf(id), "Android", CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", ""),
                Prefs.getInstance().getCurrentLat(), Prefs.getInstance().getCurrentLng(),
                CtnPrefs.getInstance().getDeviceRegId(), Prefs.getInstance().getFirstName(),
                Prefs.getInstance().getLastName(), editTextAgency.getText().toString(), editTextJobTitle.getText().toString(),
                incidentAltNumber,
                editTextSkills.getText().toString(), editTextNotes.getText().toString());
    }

    @Override
    public void getUpliftResponse(String getFNResponse) {
        LogUtils.debug(TAG, "getUpliftResponse: " + FNApp.get().get_UpliftResponse());
        UpliftCtnResponse response = new Gson().fromJson(getFNResponse, UpliftCtnResponse.class);
        if ("SUCCESS".equalsIgnoreCase(response.getStatus())) {
            Prefs.getInstance().setIncidentId(incidentID);
            finish();
        }
    }

    @Override
    public void getUpliftErrorResponse(String error, int errorCode) {
        String errorMessage = error;
        if (!CheckInternetConnection.isInternetAvailable(this)) {
            errorMessage = "The internet connection appears to be offline.";
        }

        Utility.showAlertDialogMessage(this, "Error", errorMessage);
    }

    @Override
    public void setAgencyError(String error) {
        if (error.contains("agency")) {
            editTextAgency.setBackground(ContextCompat.getDrawable(UpliftSummaryActivityTab.this, R.drawable.red_rounded_border));
            textViewAgencyErr.setVisibility(View.VISIBLE);
            textViewAgencyErr.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            textViewAgencyErr.setContentDescription("Alert! your agency name is required");
            textViewAgencyErr.setFocusable(true);
        }

        if (getResources().getBoolean(R.bool.portrait_only)) {
            focusOnAgencyView();
        }

        // Focus and selection events make screen readers move to and read the agency error right
        // away.
        textViewAgencyErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        textViewAgencyErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        // dismiss keeps the dialog instance, so showLoadingBar can show it again.
        customProgressDialog.dismiss();
    }
}
