/*
 * Shows the same terms screen as the phone version, and also receives the sign-in redirect. That
 * redirect is an ACTION_VIEW intent whose URI carries a "code" query parameter, and it arrives
 * either at creation or through onNewIntent. handleResponse exchanges a non-empty code for a
 * session through AuthManager; if the code is missing or empty, it reuses the stored session.
 * updateAccessTokenUI saves the token in Prefs and marks the user logged in. It then opens
 * CtnActivity when no CTN is stored, or else the phone or tablet dashboard, and finishes this
 * screen.
 */
package com.att.firstnet.firstnetassist.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import auth.sdk.AuthManager;
import app.auth.session2.AuthResult;
import app.auth.session2.CompletionCallback;
import app.auth.session2.SessionData;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.config.AppConfiguration;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Objects;

public class TermsandConditionTab extends BaseActivity {

    private static final String TAG = "Term&ConditionTab Page";


    /**
     * The token exchange is asynchronous. Its callback is not assumed to run on the main thread,
     * so all UI work is posted through runOnUiThread.
     */
    private void getATAndUserInfoUsingCode(String code) {

        AuthManager.getInstance().fetchAccessTokenWithCode(code, new CompletionCallback<AuthResult<SessionData>>() {
            @Override
            public void onComplete(AuthResult<SessionData> result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result with neither name nor description counts as success. Any error
                        // is reported to the user with a short message.
                        if (result.getName() == null && result.getDescription() == null) {
                            // Replaces the "code" extra of the activity's current intent with an
                            // empty string. handleResponse reads the code from the URI query, not
                            // from this extra.
                            getIntent().putExtra("code", "");
                            SessionData data = result.getPayload();
                            updateAccessTokenUI(data);
                        } else {
                            // A failure shows only a message; this screen does not retry the
                            // exchange.
                            Toast.makeText(TermsandConditionTab.this, "Sign-in failed. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }


    /**
     * Only ACTION_VIEW intents with data are handled, and any other launch is ignored. For
     * example, a URI ending in ?code=abc triggers an exchange. A URI ending in ?code= or with no
     * code falls back to the stored session, and nothing happens when there is no stored session.
     */
    private void handleResponse(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String code = data.getQueryParameter("code");
                if (code != null && !code.equals("")) {
                    getATAndUserInfoUsingCode(code);
                } else {
                    // The stored session lets a redirect without a code still reach the next
                    // screen.
                    SessionData data1 = AuthManager.getInstance().getStoredToken();
                    if (data1 != null) {
                        updateAccessTokenUI(data1);
                    }
                }
            }
        }
    }


    /**
     * Same toolbar setup as the phone screen: toolbar_title must exist inside the toolbar, and
     * setSupportActionBar must run before the action bar is configured.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.terms_condition);
            toolbar.setContentDescription(String.valueOf("terms and conditions heading"));

            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("");
            toolbar.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Unlike the phone version, this screen does not lock the orientation.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_condition);

        Utility.trackState("fnApp Terms and Condition Pg", "terms_&_conditions", getApplicationContext(), false);

        setupToolbar();

        Button btnacceptTc = findViewById(R.id.btn_accept);
        WebView webView = findViewById(R.id.webView);
        CustomProgressDialog progress = new CustomProgressDialog(this);
        Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.loadUrl("file:///android_asset/terms_en.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setFocusable(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Ignore multi-touch and pin the X coordinate so the page only scrolls vertically
        webView.setOnTouchListener(new View.OnTouchListener() {
            private float m_downX;

            public boolean onTouch(View v, MotionEvent event) {
                // Multi-pointer gestures are consumed, which blocks pinch zoom.
                if (event.getPointerCount() > 1) {
                    return true;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    m_downX = event.getX();
                } else if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_CANCEL ||
                        action == MotionEvent.ACTION_MOVE) {
                    // X is pinned to the touch-down position. For example, a down at x=50 and a
                    // move to (90, 300) reach the WebView as (50, 300).
                    event.setLocation(m_downX, event.getY());
                }
                return false;
            }
        });

        // Same accept flow: record analytics, persist acceptance, launch sign-in, finish.
        btnacceptTc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utility.trackActionAfterApiResponse("Terms & Conditions Accept Button Click", "terms_&_conditions", true, getApplicationContext(), "fnApp_Terms_&_Conditions_Accept", "1", "0", "Accept", "Body", "fnApp Terms and Condition Pg", "terms_&_conditions_page", "Success_Admit");
                CtnPrefs.getInstance().setUserTermsAccept(true);
                Utility.signInWithFn(TermsandConditionTab.this);
                finish();
            }
        });

        // The sign-in redirect starts this screen afresh (new task), so it is read here too.
        handleResponse(getIntent());
    }


    /**
     * Handles a redirect delivered to an already running instance. setIntent is not called, so
     * getIntent() still returns the intent the activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleResponse(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Shows a toast, then opens the sign-in URL in a new cleared task; launch failures are only
     * printed.
     */
    public void signInWithFn(View view) {
        Toast.makeText(this, "Login with FN", Toast.LENGTH_LONG).show();
        try {
            Intent openURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfiguration.getFinalUrl()));
            openURLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(openURLIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null payload is ignored and nothing is saved.
     */
    private void updateAccessTokenUI(SessionData payload) {
        if (payload != null) {
            Prefs.getInstance().setAccessToken(payload.getAccessToken());
            Prefs.getInstance().setUserLogin(true);

            // Navigation happens only when Prefs returns a non-null token after the save.
            if (Prefs.getInstance().getAccessToken() != null) {
                Intent intent;
                // A null or empty CTN sends the user to CtnActivity; TextUtils.isEmpty already
                // returns true for null.
                if (TextUtils.isEmpty(CtnPrefs.getInstance().getCtn()) || CtnPrefs.getInstance().getCtn() == null) {
                    intent = new Intent(TermsandConditionTab.this, CtnActivity.class);
                } else {
                    // Phones and tablets open different dashboard activities.
                    if (!Utility.isTablet(this))
                        intent = new Intent(TermsandConditionTab.this, com.att.firstnet.firstnetassist.activity.DashboardActivity.class);
                    else intent = new Intent(TermsandConditionTab.this, DashboardActivityForTab.class);
                }
                startActivity(intent);
                // Finishing removes the terms screen, so Back from the next screen does not return
                // here.
                finish();
            }

        }
    }
}
