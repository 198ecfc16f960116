package app.logging;

import android.util.Log;

import com.ixnotec.chat.SdkConstants;

/**
 * Static log helpers that log only while SdkConstants.DEBUG is set. The tag is the caller's file
 * name, and the message is prefixed with the caller's method and line.
 */
public final class ChatLogger {


    /**
     * These fields are overwritten by captureCaller on every call and hold the most recent caller.
     */
    private static String sourceFile;
    private static String methodName;
    private static int lineNumber;

    private ChatLogger() {

    }

    private static String formatMessage(String message) {
        return new StringBuffer()
                .append("[")
                .append(methodName)
                .append(":")
                .append(lineNumber)
                .append("]")
                .append(message)
                .toString();

    }

    /**
     * Debug logger
     *
     * @param message Message to log
     */
    public static synchronized void logDebug(String message) {
        // The flag is checked first so no stack trace is built while logging is off.
        if (!isEnabled()) {
            return;
        }

        captureCaller(new Throwable().getStackTrace());
        Log.d(sourceFile, formatMessage(message));
    }


    /**
     * Error logger
     *
     * @param message Message to log
     */
    public static synchronized void logError(String message) {
        if (!isEnabled()) {
            return;
        }
        captureCaller(new Throwable().getStackTrace());
        Log.e(sourceFile, formatMessage(message));
    }

    /**
     * Capture caller file, line and method name
     *
     * @param sStackTrace caller stacktrace
     */
    private static void captureCaller(StackTraceElement[] sStackTrace) {
        // Index 0 is the log method itself and index 1 its caller. This holds only while each
        // public method calls captureCaller directly with its own new Throwable.
        sourceFile = sStackTrace[1].getFileName();
        methodName = sStackTrace[1].getMethodName();
        lineNumber = sStackTrace[1].getLineNumber();
    }

    /**
     * Info logger
     *
     * @param message Message to log
     */
    public static synchronized void logInfo(String message) {
        if (!isEnabled()) {
            return;
        }

        captureCaller(new Throwable().getStackTrace());
        Log.i(sourceFile, formatMessage(message));
    }

    /**
     * check if debug is turned on or not
     */
    public static boolean isEnabled() {
        return SdkConstants.DEBUG;
    }

    /**
     * Verbose logger
     *
     * @param message Message to log
     */
    public static synchronized void logVerbose(String message) {
        if (!isEnabled()) {
            return;
        }

        captureCaller(new Throwable().getStackTrace());
        Log.v(sourceFile, formatMessage(message));
    }

    /**
     * Warning logger
     *
     * @param message Message to log
     */
    public static synchronized void logWarning(String message) {
        if (!isEnabled()) {
            return;
        }

        captureCaller(new Throwable().getStackTrace());
        Log.w(sourceFile, formatMessage(message));
    }


    /**
     * Fatal logger
     *
     * @param message Message to log
     */
    public static synchronized void logFatal(String message) {
        if (!isEnabled()) {
            return;
        }
        captureCaller(new Throwable().getStackTrace());
        Log.wtf(sourceFile, formatMessage(message));
    }
}
