/*
 * Lets the user replace the stored wireless number and optionally give an email address. The
 * screen pre-fills the verified number and the saved email, and the Next button passes the
 * normalized input to the ctn presenter for validation. The presenter is built with this activity
 * as its view, so the iCtnView methods here are its callbacks: setCtnError,
 * showCtnConfirmationDialog and the loading bar. Confirming the dialog stores the email choice and
 * calls addCtn. A SUCCESS reply rotates the old and new numbers in CtnPrefs and has the GTOC
 * presenter push an update notification, whose outcome arrives in pushNotifySuccess or
 * pushNotifyFailure.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.adobe.mobile.Config;
import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCTNActivityTab extends AppCompatActivity implements iCtnView, GTOCView {

    /**
     * Log tag used by the push-notification callbacks.
     */
    private static final String TAG = ChangeCTNActivityTab.class.getName();
    private EditText contactNo;
    private TextView txtErr;
    private CtnPresentorImpl ctnPresentor;
    private CustomProgressDialog customProgressDialog;
    private LinearLayout emailLin;
    private EditText contactEmail;
    /**
     * True while the email radio button is selected. It is passed to validateCtn and to the
     * confirmation dialog, and it decides whether an email is stored on confirm.
     */
    private boolean isEmailTick = false;
    private TextView txtEmailError;
    private GTOCPresenterImpl gtocPresenter;
    /**
     * Set when the confirmation dialog opens and cleared on confirm or dismiss. It is saved with
     * the instance state so that onCreate can reopen the dialog after recreation.
     */
    private boolean isConfirmationPopupOpen = false;
    /**
     * Bundle keys used by onSaveInstanceState and the restore branch in onCreate.
     */
    private static final String CONFIRMATION_POPUP = "confirmationPopup";
    private static final String CONFIRMATION_CTN = "confirmationCtn";
    private static final String CONFIRMATION_EMAIL = "confirmationEmail";
    private static final String CONFIRMATION_EMAIL_TICK = "confirmationTick";

    /**
     * Hides the shared toolbar and shows the activity toolbar instead. Its back arrow goes through
     * onBackPressed, so the dashboard redirect after a successful change applies to it too.
     */
    private void setupToolbar() {
        Toolbar toolbarMain = findViewById(R.id.toolbar);
        toolbarMain.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        toolbar.setVisibility(View.VISIBLE);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title_activity);
        toolbarTitle.setText(R.string.change_wireless_number);
        // The word "heading" is appended with no separating space.
        toolbarTitle.setContentDescription(getString(R.string.change_wireless_number)+"heading");


        View toolbarBack = toolbar.findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    @Override
    public void addCtn() {
        // Strips only whitespace, so "555 123 4567" is sent as "5551234567". Any other characters
        // the formatter inserted are kept.
        String ctn = contactNo.getText().toString().replaceAll("\\s", "");
        ctnPresentor.addCtnCall(ctn, "true");
    }

    @Override
    public void addCtnErrorResponse(String message, int code) {

        // Stores the time of the failed reply in Prefs before any dialog is shown.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        Prefs.getInstance().setCurrentTime(timestamp.getTime());
        // Only the exact max-limit resource text gets the "Alert" title. Every other message is
        // shown as "Error", and is replaced by the offline text when there is no connection.
        if (message != null && message.equals(getString(R.string.ctn_max_lmt))) {
            Utility.showAlertDialogMessage(ChangeCTNActivityTab.this, "Alert", message);
        } else {
            if (!CheckInternetConnection.isInternetAvailable(this)) {
                message = "The internet connection appears to be offline.";
            }
            Utility.showAlertDialogMessage(ChangeCTNActivityTab.this, "Error", message);

        }


    }

    @Override
    public void addCtnResponse(String response) {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        Prefs.getInstance().setCurrentTime(timestamp.getTime());
        // The timer ends 3,600,000 / 12 = 300,000 ms, which is five minutes from now.
        Prefs.getInstance().setTimerTime(System.currentTimeMillis() + (60 * 60 * 1000) / 12);
        Gson g = new Gson();
        // Gson returns null for an empty reply. A null result or a non-SUCCESS status leaves all
        // stored state unchanged and shows nothing.
        AddCtnResponse addCtnResponse = g.fromJson(response, AddCtnResponse.class);
        if (addCtnResponse != null && "SUCCESS".equalsIgnoreCase(addCtnResponse.getStatus())) {
            FNApp.getInstance().setTabCTNFlag(true);
            // Order matters here. The current number is copied to "old" before it is overwritten,
            // and the push call below reads both the old and the verified number. The new number
            // is stored as the field displays it, not whitespace-stripped as in addCtn.
            CtnPrefs.getInstance().setOldCtn(CtnPrefs.getInstance().getCtn());
            CtnPrefs.getInstance().setCtn(contactNo.getText().toString());
            Prefs.getInstance().setChangeCtn(true);
            Prefs.getInstance().setIncidentId("");
            // Records this class as the origin of the number change in a shared static.
            Constants.CTNCALL = ChangeCTNActivityTab.class.getName();
            CtnPrefs.getInstance().setVerifiedCtn(CtnPrefs.getInstance().getCtn());
            Utility.showRootedAlertDialogAndExitApp(ChangeCTNActivityTab.this, "Success", getString(R.string.change_ctn_msg));
            // The notification is only requested after the success dialog has been set up. Its
            // result updates the GTOC failure flag in the push callbacks.
            gtocPresenter.pushNotification(CtnPrefs.getInstance().getVerifiedCtn(), CtnPrefs.getInstance().getOldCtn(), Utility.getDeviceId(), CtnPrefs.getInstance().getDeviceRegId(), "AD", "UPDATE_CTN");
        }
    }

    @Override
    public void hideLoadingBar() {
        // Dismisses the dialog built in inflateView, so inflateView must have run first.
        customProgressDialog.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void inflateView() {

        contactNo = findViewById(R.id.contact_no);
        txtErr = findViewById(R.id.txt_error);
        RadioGroup rg = findViewById(R.id.radioGroupType);
        emailLin = findViewById(R.id.emailLin);
        contactEmail = findViewById(R.id.contactEmail);
        txtEmailError = findViewById(R.id.txt_email_error);
        // The dialog cannot be cancelled by the user, and its window is made transparent.
        // requireNonNull throws if the dialog has no window.
        customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.setCancelable(false);
        Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A saved email is pre-filled. The hint is set to a blank space whenever text is present,
        // matching afterTextChanged below.
        if (Prefs.getInstance().getContactEmail() != null) {
            contactEmail.setText(Prefs.getInstance().getContactEmail());
            contactEmail.setHint(" ");

        } else {
            contactEmail.setHint(getString(R.string.email_hint_new));

        }

        // The formatter is attached before setText, so the pre-filled verified number is formatted
        // too. It holds the views only through weak references.
        UsPhoneNumberFormatter textaddTextChangedListener = new UsPhoneNumberFormatter(new WeakReference<>(contactNo), new WeakReference<>(txtErr));
        contactNo.addTextChangedListener(textaddTextChangedListener);
        contactNo.setText(CtnPrefs.getInstance().getVerifiedCtn());

        // Re-enables focus on touch and returns false, so normal touch handling (cursor placement,
        // keyboard) still runs.
        contactNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                contactNo.setFocusableInTouchMode(true);
                return false;
            }
        });

        // A screen reader announces the field as "Phone number" followed by its current text.
        contactNo.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText("Phone number " + contactNo.getText().toString());
            }
        });
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are NFC-normalized before validation. The email is passed even when
                // SMS is chosen, and isEmailTick tells the presenter which one applies.
                ctnPresentor.validateCtn(Normalizer.normalize(contactNo.getText().toString(), Normalizer.Form.NFC), isEmailTick, Normalizer.normalize(contactEmail.getText().toString(), Normalizer.Form.NFC));
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.email_btn:
                        emailLin.setVisibility(View.VISIBLE);
                        isEmailTick = true;
                        break;

                    // Switching to SMS hides the email row and clears its error styling, but keeps
                    // the typed email.
                    case R.id.sms_btn:
                        emailLin.setVisibility(View.GONE);
                        isEmailTick = false;
                        contactEmail.setBackground(ContextCompat.getDrawable(ChangeCTNActivityTab.this, R.drawable.grey_rounded_border));
                        txtEmailError.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
        });


        contactEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any non-empty edit removes the red border, red text and error label that
                // setCtnError applied to the email field.
                if (!s.toString().equalsIgnoreCase("")) {
                    contactEmail.setBackground(ContextCompat.getDrawable(ChangeCTNActivityTab.this, R.drawable.grey_rounded_border));
                    contactEmail.setTextColor(Color.BLACK);
                    txtEmailError.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the real hint only while the field is empty.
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
        // The dashboard is opened only after a successful change, when addCtnResponse has set the
        // change flag. Tablets get the tablet dashboard. The activity finishes in every case.
        super.onBackPressed();
        if (Prefs.getInstance().isChangeCtn()) {
            Intent intent = !Utility.isTablet(this) ? new Intent(ChangeCTNActivityTab.this, DashboardActivity.class) : new Intent(ChangeCTNActivityTab.this, DashboardActivityForTab.class);
            startActivity(intent);

        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_layout);
        Utility.trackState("fnApp Change CTN Pg", "change_wireless_number", getApplicationContext(), true);
        setupToolbar();
        inflateView();
        ctnPresentor = new CtnPresentorImpl(this);
        gtocPresenter = new GTOCPresenterImpl(this);
        // Restores only when the dialog was open. Setting the number text runs it through the
        // formatter again, and the dialog is reopened with the whitespace-stripped number.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(CONFIRMATION_POPUP)) {
                contactNo.setText(savedInstanceState.getString(CONFIRMATION_CTN));
                contactEmail.setText(savedInstanceState.getString(CONFIRMATION_EMAIL));
                isEmailTick = savedInstanceState.getBoolean(CONFIRMATION_EMAIL_TICK);
                showCtnConfirmationDialog(contactNo.getText().toString().replaceAll("\\s", ""));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the activity is destroyed.
        ctnPresentor.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses lifecycle data collection; onResume resumes it, so the two calls stay paired.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are always saved, but onCreate reads the fields only when the popup flag
        // is true.
        outState.putBoolean(CONFIRMATION_POPUP, isConfirmationPopupOpen);
        outState.putString(CONFIRMATION_CTN, contactNo.getText().toString());
        outState.putString(CONFIRMATION_EMAIL, contactEmail.getText().toString());
        outState.putBoolean(CONFIRMATION_EMAIL_TICK, isEmailTick);
    }

    @Override
    public void pushNotifyFailure(String response) {
        LogUtils.debug(TAG, "pushNotifyFailure: "+response);
        try {
            // Parses the failure body as JSON. Only code ERR_2050 sets the GTOC failure flag;
            // other codes leave it unchanged. A non-JSON body or a missing "code" is logged
            // instead.
            JSONObject jsonObject=new JSONObject(response);
            String errorCode=jsonObject.getString("code");
            if(errorCode.equalsIgnoreCase("ERR_2050")){
                CtnPrefs.getInstance().setGTOCApiFailure(true);
            }
        } catch (JSONException exception) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(exception));
        }
    }

    @Override
    public void pushNotifySuccess(String response) {
        LogUtils.debug(TAG, "pushNotifySuccess: "+response);
        // Any successful push clears the flag set by ERR_2050.
        CtnPrefs.getInstance().setGTOCApiFailure(false);
    }

    @Override
    public void setCtnError(String error) {
        // The literal "email", in any case, selects email styling. Any other string is treated as
        // the phone error text and shown in txtErr.
        if (!error.equalsIgnoreCase("email")) {
            contactNo.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rounded_border));
            contactNo.setTextColor(ContextCompat.getColor(this, R.color.red));
            txtErr.setText(error);
            txtErr.setVisibility(View.VISIBLE);
            // Focus and selection events move a screen reader to the error text first.
            txtErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            txtErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

            // After 3 seconds, focus and selection events are sent again on the phone field, after
            // the error text has been announced. The task is posted to the phone field and runs on
            // the main thread.
            Runnable task = new Runnable() {
                public void run() {
                    contactNo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    contactNo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

                }
            };
            contactNo.postDelayed(task, TimeUnit.SECONDS.toMillis(3));

        } else {
            // The email branch does not set the error label's text; it only shows it and replaces
            // the field's content description with the email error string.
            contactEmail.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rounded_border));
            contactEmail.setTextColor(ContextCompat.getColor(this, R.color.red));
            txtEmailError.setVisibility(View.VISIBLE);
            contactEmail.setContentDescription(getString(R.string.email_error_msg));
            txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

            // After three seconds the events are repeated, first on the error label and then on
            // the email field.
            Runnable task = new Runnable() {
                public void run() {
                    txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    contactEmail.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    contactEmail.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            };
            txtEmailError.postDelayed(task, TimeUnit.SECONDS.toMillis(3));

        }
    }

    @Override
    public void showCtnConfirmationDialog(String ctn) {
        // The flag is raised before the dialog is shown, so a recreation while it is open restores
        // it.
        isConfirmationPopupOpen = true;
        CtnConfirmationDialog confirmationDialog = new CtnConfirmationDialog(this, ctn, contactEmail.getText().toString(), isEmailTick);
        confirmationDialog.setOnConfirmationListener(new CtnConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirmCtn() {
                String email = isEmailTick && Utility.validateEmail(Normalizer.normalize(contactEmail.getText().toString(), Normalizer.Form.NFC)) ? contactEmail.getText().toString() : "";
                CtnPrefs.getInstance().setEmail(email);
                // addCtn runs after the email is saved, and the popup flag is cleared afterwards.
                addCtn();
                isConfirmationPopupOpen = false;
            }

            @Override
            public void dismissDialog() {
                isConfirmationPopupOpen = false;
            }
        });
        // Back-key and outside-touch cancellation are disabled for the dialog.
        confirmationDialog.setCancelable(false);
        confirmationDialog.show();
    }

    @Override
    public void showLoadingBar() {
        customProgressDialog.show();

    }

}
