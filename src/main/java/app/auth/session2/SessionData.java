/*
 * Holds one token session and converts it to and from JSON text with org.json. toJson writes all
 * four values under snake_case keys. fromJson rebuilds a session, and a parse failure becomes an
 * instance that carries only the error message.
 */
package app.auth.session2;

import android.text.TextUtils;

import app.auth.util.AuthLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionData {
    private String accessToken;
    private String idToken;
    private long expiresIn;
    private Long timeStamp;
    private String error;

    /**
     * Returns null for a null session, and also returns null, after logging, when a put throws.
     */
    public static String toJson(final SessionData sessionData) {
        if(sessionData != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("access_token", sessionData.getAccessToken());
                jsonObject.put("id_token", sessionData.getIdToken());
                jsonObject.put("expires_in", sessionData.getExpiresIn());
                jsonObject.put("time_stamp", sessionData.getTimeStamp());
                return jsonObject.toString();

            } catch (JSONException e) {
                AuthLogger.logMessage(" Exception : " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * optLong gives 0 for a missing or non-numeric key instead of throwing, so the boxed result is
     * never null.
     */
    private static Long readLong(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.optLong(key);
    }

    /**
     * optString returns an empty string, not null, for a missing key, so a parsed session never
     * holds null tokens.
     */
    private static String readString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.optString(key);
    }
    public static SessionData fromJson(String json) {
        // Null or empty input returns null. Only malformed JSON reaches the catch, since the opt
        // reads never throw.
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                String accessToken = readString(jsonObject, "access_token");
                String idToken = readString(jsonObject, "id_token");
                long expiresIn = readLong(jsonObject, "expires_in");
                SessionData sessionData = new SessionData();
                sessionData.setAccessToken(accessToken);
                sessionData.setIdToken(idToken);
                sessionData.setExpiresIn(expiresIn);
                // The time stamp is not read from the JSON but set to the current time in epoch
                // seconds, e.g. 1700000000500 ms becomes 1700000000.
                sessionData.setTimeStamp(System.currentTimeMillis() / 1000);
                return sessionData;
            } catch (JSONException e) {
                AuthLogger.logMessage(" Exception : " + e.getMessage());
                // A malformed string gives a non-null session with null tokens, zero expiry and
                // the parser message in error, so callers should check getError before the tokens.
                SessionData sessionData = new SessionData();
                sessionData.setError(e.getMessage());
                return sessionData;
            }
        }
        return null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
