/*
 * Shows the summary screen for an uplift request on one incident and submits it. onCreate loads
 * the user's saved agency, job title, skills and alternate number from the local urt table and
 * decrypts the incident details passed as AES-encrypted intent extras. inflateView then fills the
 * views and wires the form. On submit, an empty agency goes to the presenter's checkAgency, and
 * setAgencyError marks the field through the IncidentView interface. A non-empty agency opens a
 * confirmation dialog whose uplift action saves the form fields, encrypted and keyed by the
 * encrypted user id, and then sends the request. A SUCCESS response stores the incident id and
 * closes the screen; the toolbar call action checks CALL_PHONE permission before dialing.
 */
package com.att.firstnet.firstnetassist.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.att.firstnet.firstnetassist.dashboard.UpliftPresenter;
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

/**
 * The UpliftSummaryActivity class is responsible for displaying the summary of an uplift request.
 */
public class UpliftSummaryActivity extends BaseActivity implements IncidentView {

    /**
     * Request code passed to startActivityForResult when the permission dialog opens this app's
     * details page in system settings.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;
    private TextView textViewIncidentName, textViewIncidentAddress,
            textViewIncidentID, textViewIncidentMiles, textViewIncidentTimer,
            textViewUsername, textViewCTN, textViewAgencyErr;
    /**
     * Incident and user values decrypted from the launching intent's extras in onCreate;
     * inflateView copies them into the views, so they must be set before it runs.
     */
    private String ctn = null;
    private String username = null;
    private String location = null;
    private String incidentID = null;
    private String incidentMiles = null;
    private String incidentName = null;
    private String incidentTimer = null;
    private String timerDescription = null;
    /**
     * Saved profile values read and decrypted by fetchDataFromDatabase; they stay null when the
     * user has no urt row, and inflateView shows an empty field in that case.
     */
    private String incidentAgency = null;
    /**
     * Agency text as trimmed and NFC-normalized on the latest submit click.
     */
    private String trimAgentField = null;
    private String incidentJobTitle = null;
    private String incidentAltNumber = null;
    private String incidentSkills = null;
    private TextView textViewMaxChar, textViewAltPhError;
    private final String TAG = "UPLIFT_SUMMARY";
    /**
     * Characters left in the notes field, counted down from 256 by the notes watcher; for example
     * 40 typed characters leave 216.
     */
    private int totalchar = 256;
    private EditText editTextNotes, editTextAgency, editTextJobTitle, editTextSkills, editTextAltPhNo;
    private Button buttonSubmit;
    private IncidentPresentor incidentPresentor;
    private Intent intent;
    private CustomProgressDialog customProgressDialog;
    /**
     * Private preferences file recording whether CALL_PHONE has already been requested once;
     * makeCall uses it to tell a first request from a later one where the system gives no
     * rationale.
     */
    private SharedPreferences permissionStatus;
    private ScrollView scrollView;
    private LinearLayout ll_note_optional;
    private UpliftPresenter presenter;
    private Prefs upliftPrefs;

    /**
     * Looks up urt rows by the AES-encrypted current user id, because saveData_in_db stores ids
     * encrypted, and decrypts columns 2 to 5 into agency, job title, skills and alternate number.
     * With several matching rows the loop keeps the last row's values. Empty stored strings become
     * "" without a decrypt call, matching saveData_in_db, which writes "" instead of ciphertext
     * for empty inputs.
     */
    private void fetchDataFromDatabase() throws Exception {

        SQLHelper dbAdapter = new SQLHelper(getApplicationContext());
        SQLiteDatabase db = dbAdapter.getReadableDatabase();
        String res = "select * from urt where user_id= ?";
        Cursor result = db.rawQuery(res, new String[]{AES.encrypt(Prefs.getInstance().getUserId())});
        if (result != null) {
            result.moveToFirst();
        }
        if (result.getCount() > 0) {
            do {
                int id = result.getInt(0);

                String userId = result.getString(1);
                incidentAgency = result.getString(2);
                incidentJobTitle = result.getString(3);
                incidentSkills = result.getString(4);
                incidentAltNumber = result.getString(5);

                if (!incidentAgency.isEmpty())
                    incidentAgency = AES.decrypt(incidentAgency);
                else
                    incidentAgency = "";
                if (!incidentJobTitle.isEmpty())
                    incidentJobTitle = AES.decrypt(incidentJobTitle);
                else
                    incidentJobTitle = "";
                if (!incidentSkills.isEmpty())
                    incidentSkills = AES.decrypt(incidentSkills);
                else
                    incidentSkills = "";
                if (!incidentAltNumber.isEmpty())
                    incidentAltNumber = AES.decrypt(incidentAltNumber);
                else
                    incidentAltNumber = "";

            } while (result.moveToNext());
        }
        result.close();

    }

    /**
     * Posting the Runnable defers the scroll until after the current call returns. It then scrolls
     * the page so the top of the agency error label sits at the top of the scroll view.
     */
    private void focusOnAgencyView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, textViewAgencyErr.getTop());
            }
        });
    }

    /**
     * status must equal one of two string resources. With the denyed value, Grant asks for the
     * permission again through Utility. With the dont_ask_again value, it opens this app's
     * settings page, because the system request dialog no longer appears once a user has chosen
     * not to be asked again. Cancel only closes the dialog.
     */
    private void grantPermissionPopup(final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UpliftSummaryActivity.this);
        builder.setTitle("Need Phone Call Permission");
        builder.setMessage("This app needs phone call permission.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (status.equalsIgnoreCase(getString(R.string.denyed))) {
                    Utility.requestPhonePermission(UpliftSummaryActivity.this);
                }
                if (status.equalsIgnoreCase(getString(R.string.dont_ask_again))) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(UpliftSummaryActivity.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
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
     * Must run after onCreate has filled the incident and profile fields, since it copies them
     * into the views immediately; it also creates the presenter bound to this activity as its
     * IncidentView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void inflateView() {
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        incidentPresentor = new IncidentPresentorImpl(this);
        textViewIncidentName = findViewById(R.id.incident_summary_title);
        textViewIncidentAddress = findViewById(R.id.incident_address_uplift_summary);
        textViewIncidentID = findViewById(R.id.incident_id_uplift_summary);
        textViewIncidentMiles = findViewById(R.id.incident_miles_uplift_summary);
        textViewIncidentTimer = findViewById(R.id.incident_timer_uplift_summary);
        textViewUsername = findViewById(R.id.username_uplift_summary);
        textViewCTN = findViewById(R.id.wireless_number_uplift_summary);
        textViewAgencyErr = findViewById(R.id.tv_agency_error);
        textViewMaxChar = findViewById(R.id.textMaxChar);
        textViewAltPhError = findViewById(R.id.textViewAltPhError);
        scrollView = findViewById(R.id.scrollView_uplift_summary);
        editTextAgency = findViewById(R.id.uplift_summary_agency);
        editTextAltPhNo = findViewById(R.id.uplift_summary_alt_phno);
        editTextJobTitle = findViewById(R.id.uplift_summary_job_title);
        editTextSkills = findViewById(R.id.uplift_summary_skills);
        editTextNotes = findViewById(R.id.uplift_summary_notes);
        buttonSubmit = findViewById(R.id.button_submit_uplift_summary);
        ll_note_optional = findViewById(R.id.ll_note_optional);


        // The progress dialog is not cancelable, so the user cannot dismiss it while a request is
        // running; the transparent window background leaves only the dialog's own layout visible.
        // requireNonNull throws if the dialog has no window.
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCancelable(false);
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set data
        textViewIncidentName.setText(incidentName);
        textViewIncidentName.setContentDescription("Incident Name is " + incidentName);
        textViewIncidentAddress.setText(location);
        textViewIncidentAddress.setContentDescription("incident address is " + location);
        textViewIncidentID.setText(incidentID);
        textViewIncidentID.setContentDescription("incident ID is " + incidentID);
        // Appends the unit to both the visible text and the spoken description.
        textViewIncidentMiles.setText(incidentMiles + " Miles");
        textViewIncidentMiles.setContentDescription("incident distance is " + incidentMiles + " Miles");
        textViewIncidentTimer.setText(incidentTimer);
        textViewIncidentTimer.setContentDescription(timerDescription);
        textViewUsername.setText(username);
        textViewCTN.setText(ctn);
        // Null here means no saved urt row was found, so the field starts empty.
        if (incidentAgency != null) {
            editTextAgency.setText(incidentAgency);
        } else {
            editTextAgency.setText("");
        }

        if (incidentAltNumber != null) {
            editTextAltPhNo.setText(incidentAltNumber);
        } else {
            editTextAltPhNo.setText("");
        }

        if (incidentJobTitle != null) {
            editTextJobTitle.setText(incidentJobTitle);
        } else {
            editTextJobTitle.setText("");
        }
        if (incidentSkills != null) {
            editTextSkills.setText(incidentSkills);
        } else {
            editTextSkills.setText("");
        }


        // After each edit the watcher recomputes the remaining count from the full text and
        // updates the spoken description of the notes container. For example, 256 characters give
        // 0 and any longer text gives a negative value; both cases announce that the maximum
        // length is reached.
        editTextNotes.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                try {

                    totalchar = 256 - s.toString().length();
                    if (totalchar > 0) {
                        ll_note_optional.setContentDescription("Notes optional character left " + totalchar);
                    } else {
                        ll_note_optional.setContentDescription("Notes optional maximum length reached ");
                    }


                } catch (Exception ex) {
                    LogUtils.errorLog(TAG, Log.getStackTraceString(ex));
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        // The initial description uses totalchar while it is still 256, because the watcher has
        // not fired yet; setLabelFor tells accessibility services that the container labels the
        // notes field.
        try {
            ll_note_optional.setContentDescription("Notes optional max " + totalchar + "characters");
            ll_note_optional.setLabelFor(R.id.uplift_summary_notes);
        } catch (Exception e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }

        // Clears the error state set by setAgencyError, hiding the label and restoring the grey
        // border, as soon as an edit inserts characters (count > 0); pure deletions leave the
        // error showing.
        editTextAgency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    TextView agencyName = textViewAgencyErr;
                    textViewAgencyErr.setVisibility(View.INVISIBLE);
                    editTextAgency.setBackground(ContextCompat.getDrawable(UpliftSummaryActivity.this, R.drawable.grey_rounded_border));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The formatter holds the alternate-number field and its error label through weak
        // references, so the watcher does not by itself keep those views alive.
        UsPhoneNumberFormatter phoneWatcherRecovery = new UsPhoneNumberFormatter(new WeakReference<EditText>(editTextAltPhNo), new WeakReference<TextView>(textViewAltPhError));
        editTextAltPhNo.addTextChangedListener(phoneWatcherRecovery);


        // Turns on focus in touch mode at each touch and returns false, so the field's normal
        // touch handling (cursor placement, keyboard) still runs.
        editTextAltPhNo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                editTextAltPhNo.setFocusableInTouchMode(true);

                return false;
            }
        });



        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // trim() strips leading and trailing characters up to U+0020, and NFC composes
                // combining sequences, for example "e" followed by a combining acute accent
                // becomes the single "é".
                trimAgentField = editTextAgency.getText().toString().trim();
                trimAgentField = Normalizer.normalize(trimAgentField, Normalizer.Form.NFC);

                if (trimAgentField.startsWith(" ")) {

                    editTextAgency.setText(trimAgentField.replaceAll(" ", ""));

                } else if (trimAgentField.endsWith(" ")) {

                    editTextAgency.setText(trimAgentField.replaceAll(" ", ""));

                } else if (trimAgentField.contains(" ")) {
                }

                // An empty agency is written back as "" and handed to the presenter for
                // validation. Otherwise the trimmed text replaces the field content, the cursor
                // moves to its end, and the confirmation dialog opens.
                if (TextUtils.isEmpty(trimAgentField)) {
                    editTextAgency.setText(trimAgentField);
                    editTextAgency.setSelection(editTextAgency.getText().length());
                    incidentPresentor.checkAgency(trimAgentField);
                } else {
                    editTextAgency.setText(trimAgentField);
                    editTextAgency.setSelection(editTextAgency.getText().length());

                    // The dialog is built with the incident name and cannot be cancelled by a tap
                    // outside; only its listener callbacks act on the choice.
                    UpliftDialog dialog = new UpliftDialog(UpliftSummaryActivity.this, incidentName);
                    dialog.setOnUpliftListener(new UpliftDialog.OnUpliftListener() {
                        @Override
                        public void dismissDialog() { }

                        @Override
                        public void upliftCall() {
                            // The form is saved locally before the request is sent; a save failure
                            // is only logged and the request still goes out.
                            try {
                                saveData_in_db();
                            } catch (Exception e) {
                                LogUtils.errorLog(TAG, Log.getStackTraceString(e));
                            }

                            // incidentID must be a decimal integer string, because parseInt throws
                            // NumberFormatException otherwise.
                            callUpliftRequest(Integer.parseInt(incidentID));
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }


            }
        });

    }

    /**
     * Without CALL_PHONE, chooses one of three paths. If the system says to show a rationale, the
     * denyed popup appears. If the stored flag shows an earlier request, the dont_ask_again popup
     * points to settings. Otherwise the permission is requested directly. With the permission
     * granted, ACTION_CALL dials the fixed number right away.
     */
    private void makeCall() {
        if (ContextCompat.checkSelfPermission(UpliftSummaryActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(UpliftSummaryActivity.this, Manifest.permission.CALL_PHONE)) {
                //Show Information about why you need the permission and then request.
                grantPermissionPopup(getString(R.string.denyed));
            } else if (permissionStatus.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                grantPermissionPopup(getString(R.string.dont_ask_again));
            } else {
                Utility.requestPhonePermission(UpliftSummaryActivity.this);
            }
            // Set after each denied attempt, so a later attempt with no rationale is treated as a
            // permanent refusal.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.CALL_PHONE, true);
            editor.apply();
        } else {
            Intent intent2 = new Intent(Intent.ACTION_CALL);
            intent2.setData(Uri.parse("tel:1-800-555-0100"));
            startActivity(intent2);
        }
    }

    /**
     * Reads the current field text and encrypts the user id and each non-empty value; empty values
     * stay "". If a row for the encrypted id exists, its four profile columns are updated and its
     * timestamp is left alone; otherwise a new row is inserted with the current formatted time.
     * The lookup compares encrypted ids as stored text, so it matches only if encrypting the same
     * id yields the same string.
     */
    private void saveData_in_db() throws Exception {
        String user_id = Prefs.getInstance().getUserId();
        String agency = editTextAgency.getText().toString();
        String job_title = editTextJobTitle.getText().toString();
        String skill = editTextSkills.getText().toString();
        String alt_no = editTextAltPhNo.getText().toString();
        String timestamp = Utility.getFormatTime();

        String userIdEnc = "";
        String uplift_agencyEnc = "";
        String uplift_job_titleEnc = "";
        String uplift_skillEnc = "";
        String uplift_alt_noEnc = "";

        // A null user id leaves the key as "".
        if (user_id != null)
            userIdEnc = AES.encrypt(user_id);


        if (!agency.isEmpty()) {
            uplift_agencyEnc = AES.encrypt(agency);
        }

        if (!job_title.isEmpty()) {
            uplift_job_titleEnc = AES.encrypt(job_title);
        }

        if (!skill.isEmpty()) {
            uplift_skillEnc = AES.encrypt(skill);
        }

        if (!alt_no.isEmpty()) {
            uplift_alt_noEnc = AES.encrypt(alt_no);
        }


        SQLHelper dbAdapter = new SQLHelper(getApplicationContext());

        SQLiteDatabase db = dbAdapter.getReadableDatabase();
        String res = "select * from urt where user_id= ?";
        Cursor result = db.rawQuery(res, new String[]{userIdEnc});
        if (result != null) {
            result.moveToFirst();
        }

        // update returns the number of rows changed, which is only logged.
        if (result.getCount() > 0) {
            ContentValues cv = new ContentValues();

            cv.put("agency", uplift_agencyEnc);
            cv.put("job_title", uplift_job_titleEnc);
            cv.put("skill", uplift_skillEnc);
            cv.put("alt_contact_number", uplift_alt_noEnc);
            long num = db.update("urt", cv, "user_id = ?", new String[]{userIdEnc});

            LogUtils.errorLog("data updated in sqlite :", String.valueOf(num));
        } else {
            // The insert goes through a fresh helper and a writable database handle passed to
            // insertUrt.
            dbAdapter = new SQLHelper(getApplicationContext());
            db = dbAdapter.getWritableDatabase();
            long insertedRows = dbAdapter.insertUrt(userIdEnc, uplift_agencyEnc, uplift_job_titleEnc,
                    uplift_skillEnc, uplift_alt_noEnc, timestamp, db);

            LogUtils.errorLog("data insert in sqlite :", String.valueOf(insertedRows));

        }
        result.close();


    }

    /**
     * Called through IncidentView while a presenter request is running.
     */
    @Override
    public void showLoadingBar() {
        customProgressDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        customProgressDialog.dismiss();
    }

    /**
     * No-op on this screen; it only sends uplift requests.
     */
    @Override
    public void callIncideRequest(String request) {

    }

    @Override
    public void getIncidentResponse(String response) {

    }


    /**
     * Removes all whitespace from the alternate number and the verified CTN before sending, so
     * "(555) 010 0199" becomes "(555)0100199"; parentheses and dashes are kept. Location, names
     * and device id come from preferences, and the other form fields are sent exactly as typed.
     */
    @Override
    public void callUpliftRequest(int request) {
        incidentAltNumber = editTextAltPhNo.getText().toString();
        incidentAltNumber = incidentAltNumber.replaceAll("\\s", "");
        incidentPresentor.callUpliftService(String.valueOf(request),
                "Android",
                CtnPrefs.getInstance().getVerifiedCtn().replaceAll("\\s", ""),
                Prefs.getInstance().getCurrentLat(),
                Prefs.getInstance().getCurrentLng(),
                CtnPrefs.getInstance().getDeviceRegId(),
                Prefs.getInstance().getFirstName(),
                Prefs.getInstance().getLastName(),
                editTextAgency.getText().toString(),
                editTextJobTitle.getText().toString(),
                incidentAltNumber,
                editTextSkills.getText().toString(),
                editTextNotes.getText().toString());
    }


    /**
     * Parses the JSON into UpliftCtnResponse and compares its status case-insensitively with
     * SUCCESS; on success it stores the incident id and closes the screen. Any other status leaves
     * the screen open with no message. The debug line logs the response held on the application
     * object, not this parameter.
     */
    @Override
    public void getUpliftResponse(String upliftResponse) {
        LogUtils.debug(TAG, "getUpliftResponse: " + FNApp.get().get_UpliftResponse());
        Gson gson = new Gson();
        UpliftCtnResponse loginResponse = gson.fromJson(upliftResponse, UpliftCtnResponse.class);
        if ("SUCCESS".equalsIgnoreCase(loginResponse.getStatus())) {

            Prefs.getInstance().setIncidentId(incidentID);
            finish();

        }
    }

    /**
     * Shows the server's message when the device is online and a fixed offline message otherwise;
     * the code argument is not used.
     */
    @Override
    public void getUpliftErrorResponse(String throwable, int code) {
        Utility.showAlertDialogMessage(this, "Error", CheckInternetConnection.isInternetAvailable(this)? throwable:"The internet connection appears to be offline.");
    }

    /**
     * No-op on this screen.
     */
    @Override
    public void getIncidentErrorResponse(String throwable, int code) {

    }


    /**
     * Only messages containing "agency" turn the field border red and reveal the spoken error
     * label. The scroll runs only when the portrait_only resource is true, but the focus and
     * selection events are always sent, so screen readers move to the label.
     */
    @Override
    public void setAgencyError(String errorMsg) {
        if (errorMsg.contains("agency")) {

            editTextAgency.setBackground(ContextCompat.getDrawable(UpliftSummaryActivity.this, R.drawable.red_rounded_border));
            textViewAgencyErr.setVisibility(View.VISIBLE);
            textViewAgencyErr.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            textViewAgencyErr.setContentDescription("Alert! your agency name is required");
            textViewAgencyErr.setFocusable(true);
        }
        if (getResources().getBoolean(R.bool.portrait_only)) {
            focusOnAgencyView();
        }
        textViewAgencyErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        textViewAgencyErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    /**
     * Order matters here. The layout is set first so findViewById works. The saved profile is
     * loaded and the extras are decrypted before inflateView copies them into the views. A
     * database error is logged, and the screen continues with empty profile fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uplift_summary_detail_phone);

        intent = getIntent();

        try {
            fetchDataFromDatabase();
        } catch (Exception e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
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
     * Shows the toolbar, announces its title to accessibility services, and wires the back button
     * and the call menu.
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
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Because this listener consumes ACTION_UP, the view's own click handling does not get
        // that event, so a touch triggers onBackPressed once. The click listener above still
        // serves clicks that do not come from touch, such as accessibility actions.
        toolbar.findViewById(R.id.toolbar_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }

                return false;
            }
        });

        // The toolbar gets its own copy of the call menu; its listener returns true for every
        // item, even ones it does not handle.
        toolbar.inflateMenu(R.menu.menu_call);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_action_call) {

                    // Records the analytics action before any permission check or dialing.
                    Utility.trackAction("Call to Customer Button Click", "change_wireless_number", true,
                            getApplicationContext(), "fnApp_Dialing_Page_Launch", "1",
                            "SUCCESS", "Call To Customer", "RightNav", "fnApp " + getString(R.string.feedback) + " Pg", "call_to_customer_call");
                    UpliftSummaryActivity.this.makeCall();

                }

                return true;
            }
        });
    }


    /**
     * Also inflates the call menu into the activity's options menu, which onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home triggers back navigation and then still falls through to the superclass; the call
        // item is consumed by returning true.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_action_call:

                makeCall();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
