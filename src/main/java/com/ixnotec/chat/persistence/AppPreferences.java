/*
 * Keeps app-wide chat state in static fields of two kinds. Connection flag, settings,
 * conversations, extras, session id, offline mode and variables live only in memory and are lost
 * when the process ends. Positions, string preferences, the virtual-agent flag and the sound
 * choice are stored in a private SharedPreferences file. initialize must run before any stored
 * value is read or written. The string, virtual-agent-setter and sound accessors fall back to
 * defaults or do nothing while prefs is null. The position accessors and isVirtualAgentEnabled
 * dereference prefs directly and throw a NullPointerException instead.
 */
package com.ixnotec.chat.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnotec.chat.response.MessagesResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static holder to persist values for the entire application.
 * In case one of the fields is null or empty in the preferences, defaults are provided
 *
 */
public class AppPreferences {
    /**
     * Name of the SharedPreferences file that every stored value shares.
     */
    private static final String PREFS_NAME = "com.ixnotec.nuan_chat";

    private static boolean connected;
    private static HashMap<String, String> settings;
    private static ArrayList<MessagesResponse> conversations;
    private static HashMap<String, String> extras;
    private static String sessionId;
    private static SharedPreferences prefs;
    private static boolean offlineMode;
    private static final String KEY_LAST_CHAT_POSITION = "com.ixnotec.chat.persistence.LAST_VIEWED_CHAT_POSITION";
    private static final String KEY_LAST_CONVERSATION_POSITION = "com.ixnotec.chat.persistence.LAST_VIEWED_CONVERSATION_POSITION";
    private static final String KEY_SOUND_PREFERENCE = "AGENT_INCOMING_MESSAGE_SOUND_PREFERENCE";

    private static boolean initialized;

    private static HashMap<String,String> variables;

    public static HashMap<String, String> getVariables() {
        return variables;
    }
    public static boolean isConnected() {
        return connected;
    }

    public static ArrayList<MessagesResponse> getConversations() {
        return conversations;
    }

    public static HashMap<String, String> getSettings() {
        return settings;
    }

    public static HashMap<String, String> getExtras() {
        return extras;
    }

    public static String getSessionId() {
        return sessionId;
    }
    public static int getLastChatPosition() {
        // -1 is the fallback when no position has been stored.
        return prefs.getInt(KEY_LAST_CHAT_POSITION, -1);
    }

    public static int getLastConversationPosition() {
        return prefs.getInt(KEY_LAST_CONVERSATION_POSITION, -1);
    }

    public static String getPreference(String key) {
        // Returns null both before initialize and when the key is absent, so callers cannot tell
        // the two cases apart.
        return prefs != null ? prefs.getString(key, null) : null;
    }

    /**
     * Alias of getPreference.
     */
    public static String getString(String key) {
        return getPreference(key);
    }

    /**
     * Alias of putPreference.
     */
    public static void putString(String key, String value) {
        putPreference(key, value);
    }

    /**
     * Alias of putPreference.
     */
    public static void setPreference(String key, String value) {
        putPreference(key, value);
    }

    /**
     * Launch parameters of the last asynchronous engagement, kept in variables.
     */
    public static HashMap<String, String> getEngagementKey() {
        // Returns the same map object as getVariables, so changes made through either accessor are
        // seen by both.
        return getVariables();
    }

    /**
     * Agent attributes of the last asynchronous engagement, kept in extras.
     */
    public static HashMap<String, String> getEngagementData() {
        // Returns the same map object as getExtras.
        return getExtras();
    }

    public static String getPreferenceOrDefault(String key, String def) {
        // The default is returned both for an absent key and for an uninitialized store.
        return prefs != null ? prefs.getString(key, def) : def;
    }

    public static void initialize(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; calling this again just replaces the handle with one for
        // the same file.
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static boolean isVirtualAgentEnabled() {
        // Stored under the "va" key, the same key that setVirtualAgentEnabled writes.
        return prefs.getBoolean("va", false);
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    public static void putPreference(String key, String defaultValue) {
        if (prefs != null) {
            // commit writes synchronously on the calling thread; despite the parameter name, the
            // value given is stored, not used as a fallback.
            prefs.edit().putString(key, defaultValue).commit();
        }
    }

    public static void setLastChatPosition(int lastChatPosition) {
        // Unlike putPreference, this does not check prefs, so it throws if initialize has not run.
        prefs.edit().putInt(KEY_LAST_CHAT_POSITION, lastChatPosition).commit();
    }

    public static void setLastConversationPosition(int lastConversationPosition) {
        prefs.edit().putInt(KEY_LAST_CONVERSATION_POSITION, lastConversationPosition).commit();
    }

    public static void setVariables(HashMap<String, String> variables) {
        AppPreferences.variables = variables;
    }

    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    public static void setConversations(ArrayList<MessagesResponse> conversations) {
        AppPreferences.conversations = conversations;
    }

    public static void setSettings(HashMap<String, String> settings) {
        AppPreferences.settings = settings;
    }

    public static void setExtras(HashMap<String, String> extras) {
        AppPreferences.extras = extras;
    }

    public static void setSessionId(String sessionId) {
        AppPreferences.sessionId = sessionId;
    }

    public static void setOfflineMode(boolean offlineMode) {
        AppPreferences.offlineMode = offlineMode;
    }

    public static void setVirtualAgentEnabled(boolean enabled) {
        if (prefs != null) {
            prefs.edit().putBoolean("va", enabled).commit();
        }
    }

    /**
     * Whether has selected to play sounds
     *
     * @return True for playing sounds.
     */
    public static boolean isAgentSoundEnabled() {
        // Sound defaults to on when the choice was never saved or the store is not initialized.
        return  prefs != null ? prefs.getBoolean(KEY_SOUND_PREFERENCE, true) : true;
    }

    /**
     * Persist sound preference
     *
     * @param enabled Selected option.
     * @return Commit success
     */
    public static boolean setAgentSoundEnabled(boolean enabled) {
        // Returns false without saving when not initialized; otherwise it returns commit's success
        // flag.
        return prefs != null ? prefs.edit().putBoolean(KEY_SOUND_PREFERENCE, enabled).commit() : false;
    }

}
