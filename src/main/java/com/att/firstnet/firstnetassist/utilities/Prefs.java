/*
 * Keeps the user's session and profile values in one private preferences file, reached through a
 * lazily created singleton built on the application context. String values go through AES.encrypt
 * before storage and AES.decrypt on read, while booleans and longs are stored plain. Each setter
 * puts one value and commits at once through a shared editor. Several getters return their default
 * unchanged when nothing is stored and decrypt only a stored value. clear wipes the file, while
 * clearChatData and clearCookie reset chat and web session state kept outside it.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.security.AES;
import com.ixnotec.chat.NuanceChat;

import java.text.Normalizer;
import java.util.Objects;

public class Prefs {

    private static final String TAG = "com.att.firstnet.firstnetassist.utilities.Prefs";

    private static Prefs prefs;

    private SharedPreferences systemPrefs;
    /**
     * One editor reused by every setter; commit writes synchronously, so a value is persisted when
     * its setter returns.
     */
    private SharedPreferences.Editor editor;

    /**
     * The lint warning about an edit never committed is suppressed because the editor is kept and
     * committed later by each setter.
     */
    @SuppressLint("CommitPrefEdits")
    private Prefs(Context context) {
        systemPrefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        editor = systemPrefs.edit();
    }

    public static Prefs getInstance() {
        if (prefs == null)
            prefs = new Prefs(FNApp.get().getApplicationContext());
        return prefs;
    }

    /**
     * Removes every key, including the login flag, tokens and user fields; chat and cookie state
     * are cleared separately.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void clearChatData() {
        // The chat SDK closes any chat and forgets its engagement, agent and stored chat state,
        // and the customer id it keeps across chats, so the next user chats as a new customer.
        NuanceChat.getInstance().resetChat();
        NuanceChat.getInstance().setCustomerID(null);
    }

    @SuppressWarnings("deprecation")
    public void clearCookie() {
        // Removes only session cookies from the WebView store, using the newer call from LOLLIPOP
        // on and the deprecated one below it; persistent cookies stay.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeSessionCookie();
        }
    }

    public String getAccessToken() {
        // A missing token passes the null default straight to AES.decrypt, so its result for that
        // case comes from AES; getAuthzCode, getContactEmail, getDisplayUserId, getFirstName,
        // getLastName and getShortTermAccessToken behave the same way.
        return AES.decrypt(systemPrefs.getString("accessToken", null));
    }

    public String getAuthzCode() {
        return AES.decrypt(systemPrefs.getString("authz_code", null));
    }

    public String getContactEmail() {
        return AES.decrypt(systemPrefs.getString("contactemail", null));
    }

    public String getCookies() {
        // An empty default marks a value never set and is returned as is; otherwise the stored
        // ciphertext is decrypted and the plain text normalized to NFC.
        String cookie = Normalizer.normalize(systemPrefs.getString("cookies", ""), Normalizer.Form.NFC);
        try {
            if (cookie.equals("")) {
                return cookie;
            } else {
                return Normalizer.normalize(AES.decrypt(systemPrefs.getString("cookies", "")), Normalizer.Form.NFC);
            }
        } catch (Exception ex) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(ex));
            return Normalizer.normalize(AES.decrypt(systemPrefs.getString("cookies", "")), Normalizer.Form.NFC);
        }
    }

    public String getCurrentLat() {
        // Same empty-default rule as getCurrentLng, getIncidentId and getUserId: "" means unset
        // and skips decryption.
        String lat = Normalizer.normalize(systemPrefs.getString("lat", ""), Normalizer.Form.NFC);
        if (lat.equals("")) {
            return lat;
        } else {
            return AES.decrypt(lat);
        }
    }

    public String getCurrentLng() {
        String lng = Normalizer.normalize(systemPrefs.getString("lng", ""), Normalizer.Form.NFC);
        if (lng.equals("")) {
            return lng;
        } else {
            return AES.decrypt(lng);
        }
    }

    public Long getCurrentTime() {
        return systemPrefs.getLong("currenttime", 0L);
    }

    public String getDeleteIncidentId() {
        // The value lives under the key "False", which is also the default, so an unset entry
        // returns the literal "False" without decryption.
        String deleteIncidentId = systemPrefs.getString("False", "False");
        Objects.requireNonNull(deleteIncidentId);
        if (deleteIncidentId.equals("False")) {
            return deleteIncidentId;
        } else {
            return AES.decrypt(deleteIncidentId);
        }
    }

    public String getDisplayUserId() {
        String displayName = AES.decrypt(systemPrefs.getString("displayuserid", null));
        return displayName;
    }

    public String getFirstName() {
        String firstName = AES.decrypt(systemPrefs.getString("firstname", null));
        return firstName;
    }

    public String getIncidentId() {
        String incidentId = Normalizer.normalize(systemPrefs.getString("incidentid", ""), Normalizer.Form.NFC);
        if (incidentId.equals("")) {
            return incidentId;
        } else {
            return AES.decrypt(incidentId);
        }
    }

    public String getLang() {
        // Only the unset default "en" comes back as is; anything stored, including an encrypted
        // "en", is ciphertext and goes through decrypt.
        String lang = Normalizer.normalize(systemPrefs.getString("lang", "en"), Normalizer.Form.NFC);
        if (lang.equals("en")) {
            return lang;
        } else {
            return AES.decrypt(lang);
        }
    }

    public String getLastName() {
        String lastName = AES.decrypt(systemPrefs.getString("lastname", null));
        return lastName;
    }

    public boolean getPushIndicatror() {
        boolean pushindicator = systemPrefs.getBoolean("pushindicator", false);
        return pushindicator;
    }

    public String getShortTermAccessToken() {
        return AES.decrypt(systemPrefs.getString("st_accessToken", null));
    }

    public String getStubID() {
        // "NOT_FOUND" is the sentinel returned, undecrypted, when no stub id was stored.
        String stubId = Normalizer.normalize(systemPrefs.getString("stubID", "NOT_FOUND"), Normalizer.Form.NFC);
        if (stubId.equals("NOT_FOUND")) {
            return stubId;
        } else {
            return AES.decrypt(stubId);
        }
    }

    public long getTimerTime() {
        return systemPrefs.getLong(Constants.TIMER_TIME, 0);
    }

    public long getTimerTimeLcp() {
        return systemPrefs.getLong("timerLcp", 0);
    }

    public String getUserGroups() {
        // Null when the key is absent, so decrypt only runs on a stored value, whose plain text is
        // then NFC-normalized.
        if (systemPrefs.getString("usergroups", null) == null) {
            return null;
        } else {
            return Normalizer.normalize(AES.decrypt(systemPrefs.getString("usergroups", null)), Normalizer.Form.NFC);
        }
    }

    public String getUserId() {
        String userId = Normalizer.normalize(systemPrefs.getString("userid", ""), Normalizer.Form.NFC);
        if (userId.equals("")) {
            return userId;
        } else {
            return AES.decrypt(userId);
        }
    }

    public boolean isChangeCtn() {
        boolean changeCtn = systemPrefs.getBoolean("changeCTN", false);
        return changeCtn;
    }

    // True when the stored "mkinstall" flag says the MK app is installed
    public boolean isMKInstall() {
        boolean mkInstall = systemPrefs.getBoolean("mkinstall", false);
        return mkInstall;
    }

    public boolean isUserLogin() {
        boolean login = systemPrefs.getBoolean("login", false);
        return login;
    }

    public void setAccessToken(String token) {
        // Encrypted before storage, so getAccessToken must decrypt; both sides must use the same
        // key string.
        editor.putString("accessToken", AES.encrypt(token));
        editor.commit();
    }

    public void setAuthzCode(String code) {
        editor.putString("authz_code", AES.encrypt(code));
        editor.commit();
    }

    public void setChangeCtn(boolean change) {
        editor.putBoolean("changeCTN", change);
        editor.commit();
    }

    public void setContactEmail(String email) {
        editor.putString("contactemail", AES.encrypt(email));
        editor.commit();
    }

    public void setCookies(String cookies) {
        editor.putString("cookies", AES.encrypt(cookies));
        editor.commit();
    }

    public void setCurrentLat(String lat) {
        editor.putString("lat", AES.encrypt(lat));
        editor.commit();
    }

    public void setCurrentLng(String lng) {
        editor.putString("lng", AES.encrypt(lng));
        editor.commit();
    }

    public void setCurrentTime(Long currentTime) {
        // The Long is unboxed for putLong, so a null argument throws NullPointerException.
        editor.putLong("currenttime", currentTime);
        editor.commit();
    }

    public void setDeleteIncidentId(String deleteIncidentId) {
        // Writes under the key "False", the same key getDeleteIncidentId reads.
        editor.putString("False", AES.encrypt(deleteIncidentId));
        editor.commit();
    }

    public void setDisplayUserId(String userId) {
        editor.putString("displayuserid", AES.encrypt(userId));
        editor.commit();
    }

    public void setFirstName(String firstName) {
        editor.putString("firstname", AES.encrypt(firstName));
        editor.commit();
    }

    public void setIncidentId(String incidentId) {
        editor.putString("incidentid", AES.encrypt(incidentId));
        editor.commit();
    }

    public void setLang(String lang) {
        // Even "en" is stored encrypted here; getLang then decrypts it, and only the never-set
        // case returns the literal default.
        editor.putString("lang", AES.encrypt(lang));
        editor.commit();
    }

    public void setLastName(String lastName) {
        editor.putString("lastname", AES.encrypt(lastName));
        editor.commit();
    }

    public void setMKInstall(boolean mkInstall) {
        editor.putBoolean("mkinstall", mkInstall);
        editor.commit();
    }

    public void setPushIndicatror(boolean pushIndicatror) {
        editor.putBoolean("pushindicator", pushIndicatror);
        editor.commit();
    }

    public void setShortTermAccessToken(String token) {
        editor.putString("st_accessToken", AES.encrypt(token));
        editor.commit();
    }

    public void setStubID(String stubId) {
        editor.putString("stubID", AES.encrypt(stubId));
        editor.commit();
    }

    public void setTimerTime(long timerTime) {
        // Uses the shared Constants.TIMER_TIME key read by getTimerTime; getTimerTimeLcp uses a
        // separate key, and both read 0 when unset.
        editor.putLong(Constants.TIMER_TIME, timerTime);
        editor.commit();
    }

    public void setTimerTimeLcp(long timerTimeLcp) {
        editor.putLong("timerLcp", timerTimeLcp);
        editor.commit();
    }

    public void setUserGroups(String userGroups) {
        editor.putString("usergroups", AES.encrypt(userGroups));
        editor.commit();
    }

    public void setUserId(String userId) {
        editor.putString("userid", AES.encrypt(userId));
        editor.commit();
    }

    public void setUserLogin(boolean login) {
        // Stored as a plain boolean; after clear the key is gone, so isUserLogin falls back to
        // false.
        editor.putBoolean("login", login);
        editor.commit();
    }
}
