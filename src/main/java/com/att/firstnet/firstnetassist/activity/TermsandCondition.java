/*
 * Shows the bundled terms page in a WebView that scrolls only vertically, and records an analytics
 * page state when the screen opens. Tapping accept records an analytics action, stores the
 * acceptance flag in CtnPrefs, starts sign-in through Utility.signInWithFn and closes the screen.
 * On tablets the screen is forced to landscape. signInWithFn(View) opens the URL from
 * AppConfiguration.getFinalUrl() in whatever app handles it, as a new cleared task.
 */
package com.att.firstnet.firstnetassist.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.config.AppConfiguration;
import com.att.firstnet.firstnetassist.dialog.CustomProgressDialog;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Utility;

import java.util.Objects;

public class TermsandCondition extends BaseActivity {
    private static final String TAG = "Term&Condition Page";

    /**
     * The toolbar must contain a toolbar_title view, because its lookup result is used without a
     * null check. The built-in title is hidden so only this custom title shows.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.terms_condition);
            toolbar.setContentDescription(String.valueOf("terms and conditions heading"));

            setSupportActionBar(toolbar);
            // This has to run after setSupportActionBar, so that the toolbar is the action bar
            // being configured. It throws if no action bar is present.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("");
            // Moves screen-reader focus to the title so the heading is announced first.
            toolbar.findViewById(R.id.toolbar_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);
        // Only tablets are locked to landscape; phones keep whatever orientation the activity
        // otherwise has.
        if (Utility.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LogUtils.debug(TAG, "onCreate()");

        Utility.trackState("fnApp Terms and Condition Pg", "terms_&_conditions", getApplicationContext(), false);

        setupToolbar();

        Button btnacceptTc = findViewById(R.id.btn_accept);
        WebView webView = findViewById(R.id.webView);
        CustomProgressDialog progress = new CustomProgressDialog(this);
        // Gives the dialog window a transparent background; requireNonNull throws if the dialog
        // has no window.
        Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.loadUrl("file:///android_asset/terms_en.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Returning true consumes every long press, so the page never starts text selection or
        // shows a context menu.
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
                // Any gesture with two or more pointers is consumed here, so the WebView never
                // receives pinch-zoom input.
                if (event.getPointerCount() > 1) {
                    return true;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Remembers where the finger first touched, so later events in the same
                    // gesture can be pinned to it.
                    m_downX = event.getX();
                } else if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_CANCEL ||
                        action == MotionEvent.ACTION_MOVE) {
                    // For example, a touch down at x=120 followed by a move to (180, 400) is
                    // passed on as (120, 400). The WebView sees only vertical movement.
                    event.setLocation(m_downX, event.getY());
                }
                // Returning false lets the WebView handle the event with its adjusted coordinates.
                return false;
            }
        });

        // Steps in order: record the analytics action, persist acceptance, launch sign-in, then
        // finish so that Back does not return to the terms.
        btnacceptTc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utility.trackActionAfterApiResponse("Terms & Conditions Accept Button Click", "terms_&_conditions", true, getApplicationContext(), "fnApp_Terms_&_Conditions_Accept", "1", "0", "Accept", "Body", "fnApp Terms and Condition Pg", "terms_&_conditions_page", "Success_Admit");
                CtnPrefs.getInstance().setUserTermsAccept(true);
                Utility.signInWithFn(TermsandCondition.this);
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.errorLog(TAG, "onStart called");
    }

    /**
     * Clearing the task removes this app's back stack before the browser opens. If no app can
     * handle the URL, the exception is only printed and the user gets no message.
     */
    public void signInWithFn(View view) {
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
}
