/*
 * Collects the user's wireless phone number, and optionally a contact email, and registers that
 * number with the backend. The Next button passes the NFC-normalized inputs to
 * ctnPresentor.validateCtn. The iCtnView methods implemented here show an input error
 * (setCtnError) or a confirmation dialog (showCtnConfirmationDialog), and the dialog's confirm
 * button calls addCtn. addCtnResponse stores the returned user details in Prefs and CtnPrefs,
 * sends a push registration through gtocPresenter, whose outcome lands in pushNotifySuccess or
 * pushNotifyFailure, and moves on to the tutorial. The open dialog, field contents, email choice
 * and progress-dialog visibility are saved and restored across recreation.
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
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

public class CtnActivity extends BaseActivity implements iCtnView, GTOCView {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate to reopen the
     * confirmation dialog with the same inputs.
     */
    private static final String CONFIRMATION_POPUP = "confirmationPopup";
    private static final String CONFIRMATION_CTN = "confirmationCtn";
    private static final String CONFIRMATION_EMAIL = "confirmationEmail";
    private static final String CONFIRMATION_EMAIL_TICK = "confirmationTick";
  private EditText contactNo;
  private TextView txtErr;
  private TextView txtEmailError;
  private CtnPresentorImpl ctnPresentor;
  private LinearLayout emailLin;
  private EditText contactEmail;
  /**
   * Mirrors the radio group: true only while the email option is checked. It decides whether
   * validation, the confirmation dialog and the stored email take the email field into account.
   */
  private boolean isEmailTick = false;
  private CustomProgressDialog customProgressDialog;
  private GTOCPresenterImpl gtocPresenter;
  /**
   * True from showCtnConfirmationDialog until the dialog's confirm or dismiss callback, so a state
   * saved in between reopens the dialog.
   */
  private boolean isConfirmationPopupOpen = false;
    private String TAG = CtnActivity.class.getName();

  /**
   * The title is a custom view inside the toolbar, so the action bar's own title, home and up
   * affordances are switched off; a layout without the toolbar skips all of it.
   */
  private void setupToolbar() {
    @SuppressLint("ResourceType") Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      TextView title = toolbar.findViewById(R.id.toolbar_title);
      title.setText(R.string.Wireless_phone_number);
      toolbar.setContentDescription(getResources().getString(R.string.Wireless_phone_number_heading));
      setSupportActionBar(toolbar);
      Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayShowHomeEnabled(false);
      toolbar.setTitle("");
    }
  }

  @Override
  public void addCtn() {
    // Only whitespace is stripped, so "201 555 0123" is sent as "2015550123", while any other
    // characters reach the presenter unchanged.
    String ctn = contactNo.getText().toString().replaceAll("\\s", "");
    ctnPresentor.addCtnCall(ctn, "false");
  }

  @Override
  public void addCtnErrorResponse(String msg, int statusCode) {
      // The callback time is stored before any branching, so it is recorded for every error.
      Timestamp Callback = new Timestamp(System.currentTimeMillis());
      Prefs.getInstance().setCurrentTime(Callback.getTime());
    // A message equal to the max-limit string is shown as an Alert. Any other message, including
    // null, is shown as an Error, with a fixed offline text used instead when no connection is
    // detected.
    if (msg!=null && msg.equals(getString(R.string.ctn_max_lmt))) {
      Utility.showAlertDialogMessage(this,"Alert",msg);
    } else {
      String message = "";
      if (CheckInternetConnection.isInternetAvailable(this)) {
        message = msg;
      } else {
        message = "The internet connection appears to be offline.";
      }
        Utility.showAlertDialogMessage(this, "Error", message);
    }
      // Tracked as a business-rule failure whatever the cause, including being offline.
      Utility.trackActionAfterApiResponse("CTN Registration Submit Button Callback", "capture_wireless_number", Boolean.TRUE, getApplicationContext(), "fpApp Uplift Request Confirmation Mdl", "0", "-1", "Next", "Body", "fnApp CTN Registration Pg", "capture_wireless_number_submit", "Failure_BusinessRule");
  }

  @Override
  public void addCtnResponse(String json) {
      // Both times are set before parsing, so they change even when the status is not SUCCESS. The
      // timer ends 300000 ms after now, e.g. a current time of 1,000,000 gives 1,300,000.
      Timestamp Callback = new Timestamp(System.currentTimeMillis());
      Prefs.getInstance().setCurrentTime(Callback.getTime());
      long valueInMilliseconds = 300000; //5 minutes
      Prefs.getInstance().setTimerTime(System.currentTimeMillis() + valueInMilliseconds);
    Gson gson = new Gson();
    AddCtnResponse addCtnResponse = gson.fromJson(json, AddCtnResponse.class);
    // Any other status, or a body that Gson parses to null, leaves the user on this screen with no
    // user details stored.
    if (addCtnResponse!=null && "SUCCESS".equalsIgnoreCase(addCtnResponse.getStatus())) {
        LogUtils.debug(TAG, "addCtnResponse: " + addCtnResponse.getResult().getContactCTN());
        LogUtils.debug(TAG, "Response: " + json);
      // The number is saved as typed, spaces included, unlike the stripped form sent by addCtn,
      // and is then copied as the verified number.
      CtnPrefs.getInstance().setCtn(contactNo.getText().toString());
      Prefs.getInstance().setUserId(addCtnResponse.getUser().getUserID());
      Prefs.getInstance().setFirstName(addCtnResponse.getUser().getFirstName());
      Prefs.getInstance().setLastName(addCtnResponse.getUser().getLastName());
      Prefs.getInstance().setContactEmail(addCtnResponse.getUser().getContactEmail());
      Prefs.getInstance().setDisplayUserId(addCtnResponse.getUser().getDisplayUserID());
      Prefs.getInstance().setUserGroups(addCtnResponse.getUser().getUserGroups());
      Prefs.getInstance().setStubID(addCtnResponse.getUser().getStubID());
      Constants.CTNCALL = CtnActivity.class.getName();
      CtnPrefs.getInstance().setVerifiedCtn(CtnPrefs.getInstance().getCtn());
      Prefs.getInstance().setIncidentId("");
      Prefs.getInstance().setChangeCtn(false);
      // The new and previous numbers are sent together with the device id and registration id.
      gtocPresenter.pushNotification(CtnPrefs.getInstance().getCtn(), CtnPrefs.getInstance().getOldCtn(), Utility.getDeviceId(), CtnPrefs.getInstance().getDeviceRegId(), "AD", "ADD_CTN");
      Intent intent = new Intent(this, AppTutorialActivity.class);
      intent.putExtra("flag", 0);
      startActivity(intent);
      finish();
    }
      // Tracked as a success on every response, even when the status check above failed.
      Utility.trackActionAfterApiResponse("CTN Registration Submit Button Callback", "capture_wireless_number", Boolean.TRUE, getApplicationContext(), "fpApp Uplift Request Confirmation Mdl", "1", "0", "Capture Wireless Number Next", "Body", "fnApp CTN Registration Pg", "capture_wireless_number_submit", "Success_Admit");
  }

  @Override
  public void hideLoadingBar() {
    // Does nothing when the dialog was never shown or is already gone.
    if (null != customProgressDialog && customProgressDialog.isShowing()) {
      customProgressDialog.dismiss();
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  protected void inflateView() {
    contactNo = (EditText) findViewById(R.id.contact_no);
    txtErr = findViewById(R.id.txt_error);
    RadioGroup radioGrp = (RadioGroup) findViewById(R.id.radioGroupType);
    emailLin = (LinearLayout) findViewById(R.id.emailLin);
    contactEmail = (EditText) findViewById(R.id.contactEmail);
    contactEmail.setContentDescription(getString(R.string.cato_email_address));
    txtEmailError = findViewById(R.id.txt_email_error);
    // An existing user id prefills the email field and switches to the alternate hint.
    if (Prefs.getInstance().getUserId()!=null) {
      contactEmail.setText(Prefs.getInstance().getUserId());
      contactEmail.setHint(getString(R.string.email_hint_new));
    }
    // Not cancelable, so back presses and outside taps cannot hide the spinner; only
    // hideLoadingBar and onStop dismiss it.
    customProgressDialog = new CustomProgressDialog(this);
    customProgressDialog.setCancelable(false);
    Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The formatter reshapes the number as it is typed and reports into txtErr, holding both views
    // only through weak references.
    UsPhoneNumberFormatter getVideoCall = new UsPhoneNumberFormatter(new WeakReference<EditText>(contactNo), new WeakReference<TextView>(txtErr));
    contactNo.addTextChangedListener(getVideoCall);
    Button confirmBtn = (Button) findViewById(R.id.nextButton);
    contactNo.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the EditText still handles the touch itself after touch focus is
        // re-enabled.
        contactNo.setFocusableInTouchMode(true);
        return false;
      }
    });
    contactNo.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // A screen reader hears a label plus the current value, e.g. "Phone number 201 555 0123".
        info.setText("Phone number " + contactNo.getText().toString());
      }
    });
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // NFC normalization folds composed and decomposed forms of the same characters into one
        // form, so validation sees a single spelling of each.
        ctnPresentor.validateCtn(Normalizer.normalize(contactNo.getText().toString(), Normalizer.Form.NFC), isEmailTick, Normalizer.normalize(contactEmail.getText().toString(), Normalizer.Form.NFC));
      }
    });
    radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Leaving the email option also clears the red error styling, so it is not still showing
        // when the option is chosen again.
        if (checkedId == R.id.email_btn) {
          emailLin.setVisibility(View.VISIBLE);
          isEmailTick = true;
        } else {
          emailLin.setVisibility(View.GONE);
          isEmailTick = false;
          contactEmail.setBackground(ContextCompat.getDrawable(CtnActivity.this, R.drawable.grey_rounded_border));
          txtEmailError.setVisibility(View.GONE);
        }
      }
    });
      contactEmail.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Any non-empty edit clears the email error styling; emptying the field leaves the
              // styling as it is.
              if(!s.toString().equalsIgnoreCase("")) {
                  contactEmail.setBackground(ContextCompat.getDrawable(CtnActivity.this, R.drawable.grey_rounded_border));
                  contactEmail.setTextColor(Color.BLACK);
                  txtEmailError.setVisibility(View.GONE);
              }
          }

          @Override
          public void afterTextChanged(Editable s) {
              // The real hint shows only while the field is empty; otherwise a single space
              // replaces it.
              if (TextUtils.isEmpty(s.toString()))
                  contactEmail.setHint(getString(R.string.email_hint_new));
              else
                  contactEmail.setHint(" ");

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
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.contact_layout);

      Utility.trackState("fnApp CTN Registration Pg", "capture_wireless_number", getApplicationContext(), Boolean.TRUE);
    setupToolbar();
    inflateView();
    // The presenters are created after inflateView, so the views they report into already exist.
    ctnPresentor = new CtnPresentorImpl(this);
    gtocPresenter = new GTOCPresenterImpl(this);
    // The fields and email choice are restored before reopening the dialog, because
    // showCtnConfirmationDialog reads the email text and isEmailTick when it builds the dialog.
    if(savedInstanceState!=null && savedInstanceState.getBoolean(CONFIRMATION_POPUP)){
        contactNo.setText(savedInstanceState.getString(CONFIRMATION_CTN));
        contactEmail.setText(savedInstanceState.getString(CONFIRMATION_EMAIL));
        isEmailTick = savedInstanceState.getBoolean(CONFIRMATION_EMAIL_TICK);
        showCtnConfirmationDialog(contactNo.getText().toString().replaceAll("\\s", ""));
    }
    // The same key is checked again in onRestoreInstanceState, so on recreation show may be called
    // from both places.
    if ( savedInstanceState != null && savedInstanceState.getBoolean ( "CONFIRMATION_DLG_STATE", false ) )
    {
      if ( customProgressDialog != null )
      {
        customProgressDialog.show ();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState ( Bundle savedInstanceState )
  {
    super.onRestoreInstanceState ( savedInstanceState );
    if ( savedInstanceState.getBoolean ( "CONFIRMATION_DLG_STATE", false ) )
    {
      if ( customProgressDialog != null )
      {
        customProgressDialog.show ();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // customProgressDialog is created in inflateView, so it already exists when state is saved.
    outState.putBoolean ( "CONFIRMATION_DLG_STATE", customProgressDialog.isShowing () );
    outState.putBoolean(CONFIRMATION_POPUP, isConfirmationPopupOpen);
    outState.putString(CONFIRMATION_CTN, contactNo.getText().toString());
    outState.putString(CONFIRMATION_EMAIL, contactEmail.getText().toString());
    outState.putBoolean(CONFIRMATION_EMAIL_TICK, isEmailTick);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismissed on stop so the dialog window does not stay attached while the activity is no
    // longer visible.
    if (customProgressDialog != null) {
      customProgressDialog.dismiss();
    }
  }

    @Override
    public void pushNotifyFailure(String errMsg) {
        LogUtils.debug(TAG, "pushNotifyFailure: "+errMsg);
        // errMsg is parsed as JSON with a "code" field. Only ERR_2050 sets the failure flag and
        // other codes leave it unchanged. Text that is not JSON or lacks "code" is logged and
        // otherwise ignored.
        try {
            JSONObject jsonObject = new JSONObject(errMsg);
            String code = jsonObject.getString("code");
            if(code.equalsIgnoreCase("ERR_2050"))
                CtnPrefs.getInstance().setGTOCApiFailure(true);
        } catch (JSONException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
        }

    }

    @Override
    public void pushNotifySuccess(String msg) {
        LogUtils.debug(TAG, "pushNotifySuccess: "+msg);
        // Clears the flag that ERR_2050 sets in pushNotifyFailure.
        CtnPrefs.getInstance().setGTOCApiFailure (false);
    }

  @Override
  public void setCtnError(String err) {
    // The literal "email", in any letter case, selects the email error; every other string is
    // treated as phone-number error text and displayed.
    if (!err.equalsIgnoreCase("email")) {
      contactNo.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rounded_border));
      contactNo.setTextColor(ContextCompat.getColor(this, R.color.red));
      txtErr.setText(err);
      txtErr.setVisibility(View.VISIBLE);
      txtErr.setContentDescription("error : " + err);
      txtErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
      txtErr.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
      // The 3-second delay lets the error be announced before accessibility focus returns to the
      // input field. Each call posts its own delayed task on the view.
      contactNo.postDelayed(new Runnable() {
        @Override
        public void run() {
          contactNo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
          contactNo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
      }, TimeUnit.SECONDS.toMillis(3));
    } else {
      // The visible email error text comes from the layout; only its spoken description is set
      // here, from email_error_msg.
      contactEmail.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rounded_border));
      contactEmail.setTextColor(ContextCompat.getColor(this, R.color.red));
      txtEmailError.setVisibility(View.VISIBLE);
      txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
      txtEmailError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
      txtEmailError.setContentDescription("error : " + getString(R.string.email_error_msg));
      contactEmail.postDelayed(new Runnable() {
        @Override
        public void run() {
          contactEmail.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
          contactEmail.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
      }, TimeUnit.SECONDS.toMillis(3));
    }
  }

  @Override
  public void showCtnConfirmationDialog(String msisdn) {
    // Set first so that a state save while the dialog is open records it.
    isConfirmationPopupOpen = true;
    CtnConfirmationDialog ctnConfirmationDialog = new CtnConfirmationDialog(this, msisdn,
            contactEmail.getText().toString(), isEmailTick);

    ctnConfirmationDialog.setOnConfirmationListener(new CtnConfirmationDialog.ConfirmationListener() {
      @Override
      public void confirmCtn() {
        // An unchecked email option, or an address failing validateEmail, stores an empty string,
        // replacing any email stored earlier.
        CtnPrefs.getInstance().setEmail(isEmailTick &&
                Utility.validateEmail(Normalizer.normalize(contactEmail.getText().toString(), Normalizer.Form.NFC)) ? contactEmail.getText().toString() : "");
        addCtn();
        isConfirmationPopupOpen = false;
      }

      @Override
      public void dismissDialog() {
        isConfirmationPopupOpen = false;
      }
    });
    // Not cancelable, so only its confirm and dismiss callbacks close it, and both reset
    // isConfirmationPopupOpen.
    ctnConfirmationDialog.setCancelable(false);
    ctnConfirmationDialog.show();

  }

  @Override
  public void showLoadingBar() {
    customProgressDialog.show();
  }
}
