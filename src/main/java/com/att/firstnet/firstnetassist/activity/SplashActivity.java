/*
 * Shows the splash layout and posts a single delayed routing task on the main thread. When it
 * runs, the task checks the stored state in a fixed order, starts one next screen (or the sign-in
 * flow) and finishes the splash. onDestroy removes a task that has not run yet, so leaving the
 * splash early does not start a screen afterwards.
 */
package com.att.firstnet.firstnetassist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.base.BaseActivity;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

/**
 * The launcher. After Constants.SPLASH_TIME_OUT it routes by the stored state: terms not yet
 * accepted → terms page; not logged in → sign-in; no CTN → CTN entry; otherwise the dashboard.
 * Phones and tablets get their own screens.
 */
public class SplashActivity extends BaseActivity {

    /**
     * The handler is bound to the main looper, so route runs on the UI thread, where starting
     * activities and calling finish are expected.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable route = new Runnable() {
        @Override
        public void run() {
            boolean tablet = Utility.isTablet(SplashActivity.this);
            // The order of checks decides the route. For example, a user who is signed in and has
            // no CTN, but has not accepted the terms, goes to the terms page first.
            if (!CtnPrefs.getInstance().isUserTermsAccept()) {
                startActivity(new Intent(SplashActivity.this, tablet ? TermsandConditionTab.class : TermsandCondition.class));
            } else if (!Prefs.getInstance().isUserLogin() || Prefs.getInstance().getAccessToken() == null) {
                // Sign-in is needed if either the login flag is false or the access token is null.
                Utility.signInWithFn(SplashActivity.this);
            } else if (TextUtils.isEmpty(CtnPrefs.getInstance().getCtn())) {
                startActivity(new Intent(SplashActivity.this, CtnActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, tablet ? DashboardActivityForTab.class : DashboardActivity.class));
            }
            // finish runs after every branch, so pressing back on the next screen does not return
            // to the splash.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utility.trackState(Constants.SPLASH_SCREEN_PAGE_NAME, Constants.SPLASH_SCREEN_LOCATION_URL, getApplicationContext(), false);
        handler.postDelayed(route, Constants.SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task stops route from running after the activity is destroyed.
        handler.removeCallbacks(route);
        super.onDestroy();
    }
}
