package app.auth.util;

import android.util.Log;

import auth.sdk.AuthManager;

/**
 * Both methods log at debug level only while the config enables logging; the config is read on
 * every call.
 */
public class AuthLogger {
    public static void logMessage(String str) {
        if (AuthManager.getInstance().getConfig().isLoggingEnabled()) {
            Log.d("Shared3rdPartySDK", str);
        }
    }

    public static void logWithTag(String str, String str2) {
        if (AuthManager.getInstance().getConfig().isLoggingEnabled()) {
            Log.d(str, str2);
        }
    }
}
