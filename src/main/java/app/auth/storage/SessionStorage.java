/*
 * Persists the auth session and the selected environment in one private SharedPreferences file.
 * saveSession stores the session as a JSON string under one key and loadSession parses it back.
 * clearSession empties that key, so the next load returns null. The static string and boolean
 * helpers reach the same file through a context shared by every instance, so some instance must be
 * constructed before they are called.
 */
package app.auth.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.auth.session2.SessionData;
import app.auth.util.AuthLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStorage {
    private static final String EMPTY_VALUE = "";
    /**
     * Static and overwritten by each constructor call, so the most recently built instance decides
     * which context every helper reads through.
     */
    private static Context appContext;
    private static final boolean verbose = false;

    public SessionStorage(Context context) {
        appContext = context;
    }

    public static boolean readBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * A missing key reads as the empty value, never null.
     */
    public static String readString(String key) {
        return getPreferences().getString(key, EMPTY_VALUE);
    }

    public static void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows sees the new value.
        edit.apply();
    }

    public static void writeString(String key, String value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(key, value);
        edit.apply();
    }

    private Long readLong(JSONObject jSession, String key) throws JSONException {
        return jSession.optLong(key);
    }

    private static SharedPreferences getPreferences() {
        // Mode 0 is MODE_PRIVATE. If no constructor has run yet, appContext is null here and this
        // throws NullPointerException.
        return appContext.getSharedPreferences("KEY_FN_SHARED_PREFS", 0);
    }

    private String readJsonString(JSONObject jSession, String key) throws JSONException {
        return jSession.optString(key);
    }

    public String getSelectedEnvironment() {
        return getPreferences().getString("PREF_ENV_SELECTED", EMPTY_VALUE);
    }

    public SessionData loadSession() {

        String sessionDataFromDB = getPreferences().getString("AUTHORIZE_DATA", EMPTY_VALUE);
        // Only whether data exists is logged, never the token text.
        AuthLogger.logMessage("getSessionDataFromDB : jsonFromDB : " + (TextUtils.isEmpty(sessionDataFromDB) ? "empty" : "present"));

        if (!TextUtils.isEmpty(sessionDataFromDB)) {
            try {
                JSONObject jSession = new JSONObject(sessionDataFromDB);
                String accessToken = readJsonString(jSession, "access_token");
                String idToken = readJsonString(jSession, "id_token");
                // optLong yields 0 for absent keys, so an entry without expires_in or time_stamp
                // loads those as 0, not null.
                Long expires_in = readLong(jSession, "expires_in");
                Long time_stamp = readLong(jSession, "time_stamp");

                AuthLogger.logMessage("getSessionDataFromDB : accessToken : " + (TextUtils.isEmpty(accessToken) ? "empty" : "present"));
                AuthLogger.logMessage("getSessionDataFromDB : IdToken : " + (TextUtils.isEmpty(idToken) ? "empty" : "present"));
                AuthLogger.logMessage("getSessionDataFromDB : expiresIn : " + expires_in);
                AuthLogger.logMessage("getSessionDataFromDB : timeStamp : " + time_stamp);

                SessionData sessionData = new SessionData();
                sessionData.setAccessToken(accessToken);
                sessionData.setIdToken(idToken);
                sessionData.setExpiresIn(expires_in);
                sessionData.setTimeStamp(time_stamp);
                return sessionData;
            } catch (JSONException e) {
                // Corrupt stored JSON is logged and treated like no session, so null is returned.
                AuthLogger.logMessage("getSessionDataFromDB : Exception : " + e);
            }
        }
        return null;
    }

    public void clearSession() {
        SharedPreferences.Editor edit = getPreferences().edit();
        // Stores the empty value rather than removing the key, and loadSession treats it the same
        // as absent and returns null.
        edit.putString("AUTHORIZE_DATA", EMPTY_VALUE);
        edit.apply();
    }

    public void saveSession(final SessionData session) {
        if (session != null) {
            try {
                AuthLogger.logMessage("saveFNSessionData : : " + (TextUtils.isEmpty(session.getAccessToken()) ? "empty" : "present"));
                AuthLogger.logMessage("saveFNSessionData : : " + (TextUtils.isEmpty(session.getIdToken()) ? "empty" : "present"));
                AuthLogger.logMessage("saveFNSessionData : : " + session.getTimeStamp());
                AuthLogger.logMessage("saveFNSessionData : : " + session.getExpiresIn());
                SharedPreferences.Editor edit = getPreferences().edit();
                JSONObject jSession = new JSONObject();

                // Null tokens are left out of the JSON, so they load back as empty strings, not
                // null.
                if(session.getAccessToken() != null) {
                    jSession.put("access_token", session.getAccessToken());
                }
                if(session.getIdToken() != null) {
                    jSession.put("id_token", session.getIdToken());
                }

                jSession.put("expires_in", session.getExpiresIn());
                jSession.put("time_stamp", session.getTimeStamp());

                AuthLogger.logMessage("saveFNSessionData :  jsonObject : " + jSession.names());
                // The whole session replaces any earlier one under the same key in a single write.
                edit.putString("AUTHORIZE_DATA", jSession.toString());
                edit.apply();
                AuthLogger.logMessage("saveFNSessionData :  saved successfully : ");
            } catch (JSONException e) {
                AuthLogger.logMessage("saveFNSessionData :  exception : " + e);
            }
        }
    }

    /**
     * Uses the key that getSelectedEnvironment reads, so a null stored here removes the key and
     * reads back as the empty value.
     */
    public void saveSelectedEnvironment(String environment) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString("PREF_ENV_SELECTED", environment);
        edit.apply();
    }
}
