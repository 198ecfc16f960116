/*
 * A lazily created singleton over one private SharedPreferences file. It holds the CTN values, the
 * push token and several flags. Each setter calls commit, which writes synchronously, so a read
 * straight after a set sees the new value. When nothing is stored, string getters return "" and
 * flag getters return their Constants default. The first getInstance call builds the instance from
 * the application context.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.firstnet.firstnetassist.application.FNApp;

/**
 * Lazy singleton over the private "user_ctn_prefs" file: the wireless numbers (CTN), terms,
 * first-login and push-registration state. It is kept apart from "user_prefs" because several
 * keys share names with that file's keys.
 */
public class CtnPrefs {

    private static CtnPrefs ctnPrefs;

    private final SharedPreferences systemPrefs;

    private CtnPrefs(Context context) {
        // The application context is used, so the long-lived singleton keeps no reference to an
        // activity.
        systemPrefs = context.getSharedPreferences(Constants.USER_CTN_PREFS, Context.MODE_PRIVATE);
    }

    public static CtnPrefs getInstance() {
        // FNApp.get() must already return the running application when the first call arrives.
        if (ctnPrefs == null)
            ctnPrefs = new CtnPrefs(FNApp.get().getApplicationContext());
        return ctnPrefs;
    }

    public String getCtn() {
        // The result is "" rather than null when unset, so callers test for empty, as
        // SplashActivity does with TextUtils.isEmpty.
        return systemPrefs.getString(Constants.PREF_CTN, "");
    }

    public void setCtn(String ctn) {
        // commit blocks the calling thread until the file is written, and its boolean result is
        // not checked here.
        systemPrefs.edit().putString(Constants.PREF_CTN, ctn).commit();
    }

    public String getVerifiedCtn() {
        // PushMessagingService sends a new push token right away only when this value is non-empty
        // and the user is logged in.
        return systemPrefs.getString(Constants.PREF_VERIFIED_CTN, "");
    }

    public void setVerifiedCtn(String ctn) {
        systemPrefs.edit().putString(Constants.PREF_VERIFIED_CTN, ctn).commit();
    }

    public String getOldCtn() {
        // The old CTN is sent together with the verified CTN in the push registration call.
        return systemPrefs.getString(Constants.PREF_OLD_CTN, "");
    }

    public void setOldCtn(String ctn) {
        systemPrefs.edit().putString(Constants.PREF_OLD_CTN, ctn).commit();
    }

    public String getDeviceRegId() {
        return systemPrefs.getString(Constants.DEVICE_REG_ID, "");
    }

    public void setDeviceRegId(String token) {
        // The token is stored even when it is not sent, so a later registration can read it from
        // here.
        systemPrefs.edit().putString(Constants.DEVICE_REG_ID, token).commit();
    }

    public boolean isGTOCApiFailure() {
        // If the flag has never been written, it reads as Constants.IS_GTOC_API_FAILURE.
        return systemPrefs.getBoolean(Constants.GTOC_API_FAILURE, Constants.IS_GTOC_API_FAILURE);
    }

    public void setGTOCApiFailure(boolean failure) {
        systemPrefs.edit().putBoolean(Constants.GTOC_API_FAILURE, failure).commit();
    }

    public boolean isUserFirstLogin() {
        return systemPrefs.getBoolean(Constants.IS_USER_FIRST_LOGIN, Constants.IS_USER_FIRST_LOGIN_DEFAULT);
    }

    public void setUserFirstLogin(boolean firstLogin) {
        systemPrefs.edit().putBoolean(Constants.IS_USER_FIRST_LOGIN, firstLogin).commit();
    }

    public boolean isUserTermsAccept() {
        // SplashActivity checks this flag before anything else. Until it is set, it reads as
        // Constants.IS_TERMS_CONDITION_ACCEPT_DEFAULT.
        return systemPrefs.getBoolean(Constants.IS_TERMS_CONDITION_ACCEPT, Constants.IS_TERMS_CONDITION_ACCEPT_DEFAULT);
    }

    public void setUserTermsAccept(boolean accepted) {
        systemPrefs.edit().putBoolean(Constants.IS_TERMS_CONDITION_ACCEPT, accepted).commit();
    }

    public void setEmail(String email) {
        systemPrefs.edit().putString(Constants.PREF_EMAIL, email).commit();
    }

    public void setEnviroment(String enviroment) {
        systemPrefs.edit().putString(Constants.ENVIROMENT, enviroment).commit();
    }

    public void setAppLastVersion(String version) {
        systemPrefs.edit().putString(Constants.PREF_LAST_APP_VERSION, version).commit();
    }
}
