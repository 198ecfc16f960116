package com.att.firstnet.firstnetassist.utilities;

/**
 * App-wide state for a notification opened before sign-in: its id waits here until the dashboard
 * can show it. -1 means none.
 */
public class Config {
    public static long PendingIntent_ID = -1;
}
