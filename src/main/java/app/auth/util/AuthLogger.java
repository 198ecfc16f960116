/*
 * Debug logging switched by the AuthManager config flag, which is checked on every call.
 * logMessage uses a fixed tag and logWithTag uses one the caller gives.
 */
package app.auth.util;

import android.util.Log;

import auth.sdk.AuthManager;

public class AuthLogger {
    public static void logMessage(String message) {
        if (AuthManager.getInstance().getConfig().isLoggingEnabled()) {
            Log.d("Shared3rdPartySDK", message);
        }
    }

    public static void logWithTag(String tag, String message) {
        if (AuthManager.getInstance().getConfig().isLoggingEnabled()) {
            Log.d(tag, message);
        }
    }
}
