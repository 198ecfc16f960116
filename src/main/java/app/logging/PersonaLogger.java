package app.logging;

import android.util.Log;

import com.ixnotec.translatorpersona.PersonaConstants;

/**
 * Debug logging helper
 */
public final class PersonaLogger {


    /**
     * captureCaller overwrites these on every call, so they describe only the latest caller.
     */
    private static String sourceFile;
    private static String methodName;
    private static int lineNumber;

    private PersonaLogger() {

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
        // The flag is checked before any stack trace is created.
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
        // Index 1 is the method that called the log method. This stays correct only while the
        // Throwable is created inside the public log method itself.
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
        return PersonaConstants.DEBUG;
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
