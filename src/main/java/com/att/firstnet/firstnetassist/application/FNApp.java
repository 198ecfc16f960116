/*
 * Application subclass that sets up app-wide state and keeps the signed-in session checked while
 * activities are in use. onCreate stores the static instance and context, writes version and
 * environment preferences, records whether a companion package is installed, initializes
 * AuthManager and registers the connectivity receiver. If the installer package name starts with
 * the app's own prefix, it returns early and skips the analytics config, the chat setup and the
 * lifecycle callbacks. Otherwise, each activity resume validates the stored access token. A valid
 * token may resend the GTOC push registration, whose outcome comes back through the GTOCView
 * methods; an invalid token clears all stored session data and opens the logout screen.
 */
package com.att.firstnet.firstnetassist.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import auth.sdk.AuthManager;
import app.auth.session2.AuthResult;
import app.auth.session2.CompletionCallback;

import com.adobe.mobile.Config;
import com.att.firstnet.firstnetassist.activity.LogoutIntrestitialActivity;
import com.att.firstnet.firstnetassist.config.AppConfiguration;
import com.att.firstnet.firstnetassist.model.gtoc.GTOCPresenterImpl;
import com.att.firstnet.firstnetassist.model.gtoc.GTOCView;
import com.att.firstnet.firstnetassist.receiver.ConnectivityReceiver;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;
import com.ixnotec.chat.NuanceChat;

/**
 * Application class holding app-wide global variables
 */
@SuppressLint("Registered")
public class FNApp extends Application implements GTOCView {
    /**
     * Set only in onCreate, so get() and getInstance() return null before the application has been
     * created.
     */
    private static FNApp instance;
    private String TAG = "FNApp";
    private NuanceChat nuanMessaging;
    public static Context mContext;
    private boolean isLocationEnabledAdQ = true;
    private String incidentResponse;
    private String upliftResponse;
    public boolean rotationFlag = true;
    public boolean isTabCTN = false;
    private long milliSecond;
    /**
     * Created again on each retry of the push registration, with this application as the view that
     * receives the result.
     */
    private GTOCPresenterImpl mGtocPresenter;

    public String get_IncidentResponse() {
        return incidentResponse;
    }

    public void set_IncidentResponse(String incidentResponse) {
        this.incidentResponse = incidentResponse;
    }

    public String get_UpliftResponse() {
        return upliftResponse;
    }

    public void set_UpliftResponse(String upliftResponse) {
        this.upliftResponse = upliftResponse;
    }

    public boolean getTabCTNFlag() {
        return isTabCTN;
    }

    public void setTabCTNFlag(boolean isTablet) {
        this.isTabCTN = isTablet;
    }

    public boolean isRotationFlag() {
        return rotationFlag;
    }

    public void setRotationFlag(boolean rotationFlag) {
        this.rotationFlag = rotationFlag;
    }

    public static FNApp get() {
        return instance;
    }

    public static Context getFNContext() {
        return mContext;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; that case is logged
     * and reported as false.
     */
    private boolean appInstalledOrNot() {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo("com.att.cso.fn.MKapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    public static synchronized FNApp getInstance() {
        return instance;
    }

    public long getMilliSecond() {
        return milliSecond;
    }

    public void setMilliSecond(long milliSecond) {
        this.milliSecond = milliSecond;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this;
        // Stores a fixed version string and, below, the "prod" environment on every launch,
        // overwriting earlier values.
        CtnPrefs.getInstance().setAppLastVersion("113");
        //MK App Installed or not
        boolean installedMKApp = appInstalledOrNot();
        Prefs.getInstance().setMKInstall(installedMKApp);
        CtnPrefs.getInstance().setEnviroment("prod");
        // Runs before any activity can resume, so AuthManager is set up before the resume callback
        // validates the token.
        initSharedSDK();
        // Runtime registration: manifest receivers no longer get connectivity changes (API 24+).
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());

        // getInstallerPackageName can return null, which is why the null check comes first. A
        // matching prefix returns here, so none of the setup below runs, including the token check
        // on resume.
        if (installerPackageName != null && installerPackageName.startsWith("com.att.firstnet.firstnetassist")) {
            return;
        }
        Config.setContext(getApplicationContext());
        Config.setDebugLogging(true);
        // Initializes the chat singleton with this application and credential strings, then sets
        // its API and auth endpoints.
        nuanMessaging = NuanceChat.getInstance();
        nuanMessaging.initManager(this, "", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "att");
        nuanMessaging.setApiUrl("https://api-att.touchcommerce.com");
        nuanMessaging.setAuthUrl("https://auth-att.touchcommerce.com");

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Checked on every resume so the stored flag follows installs or removals made
                // while the app was in the background.
                boolean installedMKApp = appInstalledOrNot();
                Prefs.getInstance().setMKInstall(installedMKApp);
                LogUtils.errorLog("device token: ", CtnPrefs.getInstance().getDeviceRegId());
                LogUtils.errorLog(TAG, " :onActivityResumed..");
                // Token validation runs only when an access token is stored; otherwise nothing
                // further happens on resume.
                if (Prefs.getInstance().getAccessToken() != null) {

                    AuthManager.getInstance().validateAccessToken(Prefs.getInstance().getAccessToken(), new CompletionCallback<AuthResult<Boolean>>() {
                        @Override
                        public void onComplete(AuthResult<Boolean> result) {

                            boolean accessResult = result.getPayload();

                            if (accessResult) {
                                LogUtils.errorLog(TAG, "accessToken valid");
                                // Retries the GTOC push registration only when the failure flag is
                                // set, a verified CTN is stored and the user is logged in. It
                                // sends the verified CTN, the old CTN, the device id and the
                                // registration id.
                                if (CtnPrefs.getInstance().isGTOCApiFailure()) {
                                    if (!CtnPrefs.getInstance().getVerifiedCtn().isEmpty()
                                            && Prefs.getInstance().isUserLogin()) {

                                        mGtocPresenter = new GTOCPresenterImpl(FNApp.this);
                                        LogUtils.errorLog(TAG, "GTOC called from FNAPP: ");
                                        CtnPrefs.getInstance().isUserFirstLogin();
                                        mGtocPresenter.pushNotification(CtnPrefs.getInstance().getVerifiedCtn(), CtnPrefs.getInstance().getOldCtn(), Utility.getDeviceId(), CtnPrefs.getInstance().getDeviceRegId(), "AD", "ADD_CTN");
                                    }
                                }


                            } else {
                                // Local chat data, preferences and cookies are cleared around the
                                // AuthManager logout. The logout screen is then started with
                                // FLAG_ACTIVITY_NEW_TASK, which is required when starting an
                                // activity from an application context.
                                LogUtils.errorLog(TAG, "accessToken not valid");
                                Prefs.getInstance().clearChatData();
                                Prefs.getInstance().clear();
                                AuthManager.getInstance().logout();
                                Prefs.getInstance().clearCookie();
                                startActivity(new Intent(getApplicationContext(), LogoutIntrestitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    });
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    @Override
    public void pushNotifySuccess(String caseCTN) {
        // Clearing the flag stops the retry on later resumes until it is set true again.
        CtnPrefs.getInstance().setGTOCApiFailure(false);
    }

    @Override
    public void pushNotifyFailure(String failureCode) {
        // Clears the failure flag just as the success path does, so the resume retry also stops
        // after a failed attempt.
        CtnPrefs.getInstance().setGTOCApiFailure(false);
    }

    private void initSharedSDK() {
        // Passes the app's client id and redirect URI with the "PROD" environment; onCreate calls
        // it after mContext is assigned, which it relies on.
        AuthManager.getInstance().initialize(mContext, AppConfiguration.clientID, AppConfiguration.code_redirect_uri, "PROD");
    }

    public boolean isLocationEnabledAdQ() {
        return isLocationEnabledAdQ;
    }

    public void setLocationEnabledAdQ(boolean locationEnabledAdQ) {
        isLocationEnabledAdQ = locationEnabledAdQ;
    }

    /**
     * Stores the listener in a static field on ConnectivityReceiver, so only one listener is
     * active and each call replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
