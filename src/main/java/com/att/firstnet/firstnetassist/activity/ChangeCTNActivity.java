/*
 * Lets the user replace the stored phone number, optionally with a contact email, and submits the
 * change through the CTN presenter. Tapping Next hands the NFC-normalized number, the email choice
 * and the email to ctnPresentor.validateCtn. The iCtnView callbacks setCtnError and
 * showCtnConfirmationDialog then either mark a field in red or open a confirmation dialog.
 * Confirming stores the email and calls addCtn, whose result arrives in addCtnResponse or
 * addCtnErrorResponse. A success updates CtnPrefs and Prefs and asks gtocPresenter to push an
 * update, and pushNotifySuccess and pushNotifyFailure record the outcome in a failure flag. The
 * email choice and the open-dialog flag survive recreation through onSaveInstanceState and
 * onCreate.
 */
package com.att.firstnet.firstnetassist.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.adobe.mobile.Config;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.cntpresentor.CtnPresentorImpl;
import com.att.firstnet.firstnetassist.cntpresentor.iCtnView;
import com.att.firstnet.firstnetassist.dialog.CtnConfirmationDialog;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnResponse;
import com.att.firstnet.firstnetassist.model.gtoc.GTOCPresenterImpl;
import com.att.firstnet.firstnetassist.model.gtoc.GTOCView;
import com.att.firstnet.firstnetassist.network.CheckInternetConnection;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.UsPhoneNumberFormatter;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChangeCTNActivity is to enter new CTN and Pass it to backend
 * Where Activity is Implementing interface{@link iCtnView} for view to get updates from  presenter{@link CtnPresentorImpl}
 * and interface{@link GTOCView} for view to get updates from  presenter{@link GTOCPresenterImpl}
 */
public class ChangeCTNActivity extends AppCompatActivity implements iCtnView, GTOCView {
    /**
     * Log tag used by the debug and error logging in the push-notification callbacks.
     */
    private static final String TAG = ChangeCTNActivity.class.getName();

    /**
     * Bundle keys written in onSaveInstanceState and read in onCreate; the popup flag decides
     * whether the other three values are restored at all.
     */
    private static final String CONFIRMATION_POPUP = "confirmationPopup";
    private static final String CONFIRMATION_CTN = "confirmationCtn";
    private static final String CONFIRMATION_EMAIL = "confirmationEmail";
    private static final String CONFIRMATION_EMAIL_TICK = "confirmationTick";

    private EditText contactNo;
    private TextView txtErr, txtEmailError;
    private EditText contactEmail;
    private LinearLayout emailLin;
    /**
     * isEmailTick mirrors the radio group (true for email, false for text message) and feeds
     * validation, the dialog and the stored email. isConfirmationPopupOpen stays true from showing
     * the dialog until confirm or dismiss, so a recreated activity can reopen it.
     */
    private boolean isEmailTick = false, isConfirmationPopupOpen = false;
    private CustomProgressDialog customProgressDialog;
    private CtnPresentorImpl ctnPresentor;
    private GTOCPresenterImpl gtocPresenter;
    //Initialize Tool bar
    private void setupToolbar() {

        //Hide the toolbar from dashboard
        Toolbar toolbarDashboard = findViewById(R.id.toolbar);
        // The layout holds both toolbars, so the dashboard one is hidden before the activity
        // toolbar is shown.
        toolbarDashboard.setVisibility(View.GONE);

        //Initialize new Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        toolbar.setVisibility(View.VISIBLE);
        ((TextView)toolbar.findViewById(R.id.toolbar_title_activity)).setText(R.string.change_wireless_number);
        // The suffix is appended with no separating space, so the announced text runs straight
        // into the word heading.
        toolbar.findViewById(R.id.toolbar_title_activity).setContentDescription(getString(R.string.change_wireless_number)+"heading");
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed so the dashboard relaunch logic
                // applies here too.
                onBackPressed();
            }
        });
    }

    // Call the presenter method across interface {@link iCtnView} to add the Input CTN to backend
    @Override
    public void addCtn() {
        // All whitespace the formatter inserted is stripped, so "555 123 4567" is sent as
        // "5551234567"; the second argument is the literal string "true".
        String strCtnNo = this.contactNo.getText().toString().replaceAll("\\s", "");
        this.ctnPresentor.addCtnCall(strCtnNo,"true");

    }
    // Implementation of Error Resposne From Presenter as per interface {@link iCtnView}
    @Override
    public void addCtnErrorResponse(String error, int statusCode) {
        // The response time is recorded in Prefs before any dialog is shown.
        final Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        Prefs.getInstance().setCurrentTime(timeStamp.getTime());
        // A message equal to the ctn_max_lmt string gets the title Alert. Every other error gets
        // Error, and when there is no connection the server text is replaced by a fixed offline
        // message.
        if (error != null && error.equals(getString(R.string.ctn_max_lmt))) {
            Utility.showAlertDialogMessage(this, "Alert", error);
        } else {
            boolean isConnection = CheckInternetConnection.isInternetAvailable(this);
            String errorMessage = !isConnection ? "The internet connection appears to be offline." : error;
            Utility.showAlertDialogMessage(this, "Error", errorMessage);
        }
    }
    // Implementation of Success Resposne From Presenter as per interface {@link iCtnView}
    @Override
    public void addCtnResponse(String object) {
        final Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        Prefs.getInstance().setCurrentTime(timeStamp.getTime());
        // The timer ends 300000 ms (five minutes) after this success response arrives.
        long timerTime = System.currentTimeMillis() + 300000L;
        Prefs.getInstance().setTimerTime(timerTime);

        Gson gson = new Gson();
        // Gson returns null for an empty body, so the null check covers that case; a status other
        // than SUCCESS (compared case-insensitively) leaves everything unchanged and shows
        // nothing.
        AddCtnResponse addCtnResponse = gson.fromJson(object, AddCtnResponse.class);
        if (null != addCtnResponse &&
                "SUCCESS".equalsIgnoreCase(addCtnResponse.getStatus())) {

            // The old number must be copied before setCtn overwrites it, because pushNotification
            // later sends both old and new. The new value is the field text as displayed,
            // including formatter spacing.
            CtnPrefs.getInstance().setOldCtn(CtnPrefs.getInstance().getCtn());
            CtnPrefs.getInstance().setCtn(this.contactNo.getText().toString());
            // The changeCtn flag is what onBackPressed checks to relaunch the dashboard; the
            // incident id is reset to empty.
            Prefs.getInstance().setChangeCtn(true);
            Prefs.getInstance().setIncidentId("");

            // A static global recording that this screen made the last CTN call.
            Constants.CTNCALL = ChangeCTNActivity.class.getName();
            CtnPrefs.getInstance().setVerifiedCtn(CtnPrefs.getInstance().getCtn());
            // Show the alert message  on view popup
            String title = "Success";
            // The push request is issued after the dialog is shown, using the verified and old
            // numbers, the device id and registration id, and the fixed values AD and UPDATE_CTN.
            Utility.showRootedAlertDialogAndExitApp(this, title, this.getString(R.string.change_ctn_msg));

            gtocPresenter.pushNotification(CtnPrefs.getInstance().getVerifiedCtn(),
                    CtnPrefs.getInstance().getOldCtn(),Utility.getDeviceId(), CtnPrefs.getInstance().getDeviceRegId(),
                    "AD", "UPDATE_CTN");

        }

    }



    @Override
    public void hideLoadingBar() {
        // Relies on inflateView having created the dialog before any presenter callback arrives.
        customProgressDialog.dismiss();
    }


    @SuppressLint("ClickableViewAccessibility")
    protected void inflateView() {
        contactNo = findViewById(R.id.contact_no);
        txtErr = findViewById(R.id.txt_error);
        RadioGroup radioGroup = findViewById(R.id.radioGroupType);
        emailLin = findViewById(R.id.emailLin);
        contactEmail = findViewById(R.id.contactEmail);
        txtEmailError = findViewById(R.id.txt_email_error);
        // The progress dialog cannot be cancelled by the user and has a transparent window
        // background; requireNonNull throws if the dialog has no window.
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCancelable(false);
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A saved email is prefilled and the hint becomes a single space so it does not overlap
        // the text; afterTextChanged keeps the same rule while typing.
        if (Prefs.getInstance().getContactEmail() != null) {
            contactEmail.setText(Prefs.getInstance().getContactEmail());
            contactEmail.setHint(" ");
        } else {
            contactEmail.setHint(getString(R.string.email_hint_new));
        }

        // The formatter holds the number field and its error view only through weak references.
        UsPhoneNumberFormatter phoneFormatter = new UsPhoneNumberFormatter(new WeakReference<>(contactNo),
                new WeakReference<>(txtErr));
        contactNo.addTextChangedListener(phoneFormatter);
        //getting CTN no from already saved value
        contactNo.setText(CtnPrefs.getInstance().getVerifiedCtn());

        contactNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch makes the field focusable in touch mode; returning false lets
                // the normal touch handling run as well.
                contactNo.setFocusableInTouchMode(true);
                return false;
            }
        });

        contactNo.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Screen readers hear "Phone number" followed by the current field text.
                info.setText("Phone number " + contactNo.getText().toString());

            }
        });
        //On next Button click, do validation
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are NFC-normalized before validation, and the email is passed even
                // when text message is selected; isEmailTick tells the presenter which applies.
                ctnPresentor.validateCtn(Normalizer.normalize(contactNo.getText().toString(), Normalizer.Form.NFC),
                        isEmailTick, Normalizer.normalize(contactEmail.getText().toString(), Normalizer.Form.NFC));
            }
        });

        //set true if user select email
        //set false if user select Text message
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing text message also resets the email border and hides its error, so stale
                // red styling does not return when email is chosen again.
                switch (checkedId) {
                    case R.id.email_btn:
                        emailLin.setVisibility(View.VISIBLE);
                        isEmailTick = true;
                        break;
                    case R.id.sms_btn:
                        emailLin.setVisibility(View.GONE);
                        isEmailTick = false;
                        contactEmail.setBackground(ContextCompat.getDrawable(ChangeCTNActivity.this,
                                R.drawable.grey_rounded_border));
                        txtEmailError.setVisibility(View.GONE);
                        break;
                }
            }
        });

        contactEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text clears the email error styling; clearing the field to empty
                // leaves the current styling as it is.
                if (!s.toString().equalsIgnoreCase("")) {
                    contactEmail.setBackground(ContextCompat.getDrawable(ChangeCTNActivity.this,
                            R.drawable.grey_rounded_border));
                    contactEmail.setTextColor(Color.BLACK);
                    txtEmailError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field gets the full hint back; any text sets the hint to a single
                // space.
                if (!TextUtils.isEmpty(s.toString())) {
                    contactEmail.setHint(" ");
                } else {
                    contactEmail.setHint(getString(R.string.email_hint_new));
                }
            }
        });

        contactEmail.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText("Email Address " + contactEmail.getText().toString());

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dashboard (phone or tablet variant) is relaunched only after a successful change set
        // the flag; the activity finishes in every case.
        if (Prefs.getInstance().isChangeCtn()) {
            Intent intent;
            if (!Utility.isTablet(this)) {
                intent = new Intent(ChangeCTNActivity.this, DashboardActivity.class);
            } else {
                intent = new Intent(ChangeCTNActivity.this, DashboardActivityForTab.class);
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_layout);

		/* Adobe Tracking */
        Utility.trackState("fnApp Change CTN Pg", "change_wireless_number", getApplicationContext(),Boolean.TRUE);
        //init views
        inflateView();
        //Set Toolbar
        setupToolbar();
        //Get CTN Presenter Implementation object
        ctnPresentor = new CtnPresentorImpl(this);
        //Get GTOC Presenter Implementation object
        gtocPresenter = new GTOCPresenterImpl(this);

        // When the dialog was open at save time, both fields and the email choice are restored and
        // the dialog reopens with the whitespace-stripped number.
        if(null != savedInstanceState
                && savedInstanceState.getBoolean(CONFIRMATION_POPUP)){
            contactNo.setText(savedInstanceState.getString(CONFIRMATION_CTN));
            contactEmail.setText(savedInstanceState.getString(CONFIRMATION_EMAIL));
            isEmailTick=savedInstanceState.getBoolean(CONFIRMATION_EMAIL_TICK);
            showCtnConfirmationDialog(contactNo.getText().toString().replaceAll("\\s",""));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the CTN presenter when the activity is destroyed.
        ctnPresentor.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home has no break, so after onBackPressed the item still reaches super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses analytics lifecycle collection; onResume restarts it, so the two calls stay
        // paired.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Config.collectLifecycleData(this);

    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState( outState );
        // Saves the dialog flag, both raw field texts and the email choice for onCreate to read
        // back.
        outState.putBoolean(CONFIRMATION_POPUP,isConfirmationPopupOpen);
        outState.putString(CONFIRMATION_CTN,contactNo.getText().toString());
        outState.putString(CONFIRMATION_EMAIL,contactEmail.getText().toString());
        outState.putBoolean(CONFIRMATION_EMAIL_TICK,isEmailTick);
    }


    @Override
    public void pushNotifyFailure(String object) {
        LogUtils.debug(TAG,"pushNotifyFailure: "+object);
        try {
            JSONObject jsonObject = new JSONObject(object);
            // Only the code ERR_2050 sets the failure flag; other codes leave it unchanged, and a
            // body that is not JSON or lacks "code" throws JSONException, which is logged.
            if(jsonObject.getString("code").equalsIgnoreCase("ERR_2050")){
                CtnPrefs.getInstance().setGTOCApiFailure(true);
            }
        } catch (JSONException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void pushNotifySuccess(String object) {
        LogUtils.debug(TAG,"pushNotifySuccess: "+object);
        // Any success clears the failure flag set by ERR_2050.
        CtnPrefs.getInstance().setGTOCApiFailure(false);
    }


    @Override
    public void setCtnError(String error) {
        Runnable runnable;
        // The exact string "email" (any case) selects the email branch; every other string is
        // shown as the phone error text itself.
        if (!error.equalsIgnoreCase("email")) {
            contactNo.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rounded_border));
            contactNo.setTextColor(ContextCompat.getColor(this, R.color.red));
            txtErr.setText(error);
            txtErr.setContentDescription("error : " + error);
            txtErr.setVisibility(View.VISIBLE);
            txtErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            txtErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            runnable = new Runnable() {
                @Override
                public void run() {
                    contactNo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    contactNo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            };
        } else {
            contactEmail.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rounded_border));
            contactEmail.setTextColor(ContextCompat.getColor(this, R.color.red));
            txtEmailError.setVisibility(View.VISIBLE);
            // The email branch announces the fixed email_error_msg resource and does not change
            // txtEmailError's displayed text.
            txtEmailError.setContentDescription("error : " + getString(R.string.email_error_msg));
            txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            runnable = new Runnable() {
                @Override
                public void run() {
                    txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    contactEmail.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    contactEmail.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            };
        }
        // The runnable is posted to the UI thread and fires once, 3 seconds later, and
        // re-sends the focus and selection events so the screen reader returns to the field after
        // the error is announced.
        contactNo.postDelayed(runnable, TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    public void showCtnConfirmationDialog(String msg) {

        // The flag is set before the dialog shows so that a save during display records it.
        isConfirmationPopupOpen=true;
        CtnConfirmationDialog dialog =new CtnConfirmationDialog(this,msg,
                contactEmail.getText().toString(),isEmailTick);
        dialog.setOnConfirmationListener(new CtnConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirmCtn(){
                // An email is stored only when email is chosen and the normalized text validates;
                // otherwise an empty string is stored. The stored value is the raw, un-normalized
                // text.
                String emailAddress =(isEmailTick &&
                        Utility.validateEmail(Normalizer.normalize(contactEmail.getText().toString(),Normalizer.Form.NFC)))?
                        contactEmail.getText().toString():"";
                //adding email value into shared pref
                CtnPrefs.getInstance().setEmail(emailAddress);
                addCtn();
                // The flag is cleared only after addCtn has started the request.
                isConfirmationPopupOpen=false;
            }

            @Override
            public void dismissDialog() {
                    isConfirmationPopupOpen=false;
            }
        });
        // The dialog cannot be cancelled, so it closes only through confirmCtn or dismissDialog,
        // which both clear the flag.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showLoadingBar() {
        // Shows the non-cancellable progress dialog built in inflateView.
        customProgressDialog.show();

    }
}
