package app.logging;

import android.util.Log;

import app.speech.AppConfig;

/**
 * Static log helpers gated on AppConfig.ENABLED. Tags carry the caller's file name, and messages
 * start with the caller's method and line.
 */
public final class SdkLogger {


    /**
     * captureCaller replaces these on each call; they reflect the last caller only.
     */
    private static String sourceFile;
    private static String methodName;
    private static int lineNumber;

    private SdkLogger() {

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
        // No stack trace is created while logging is disabled.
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
        // Index 0 is this class's log method and index 1 its caller. Calling captureCaller through
        // another helper would shift that index.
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
        return AppConfig.ENABLED;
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
