/*
 * Answers whether the device has a network that is connected now, based on the active network that
 * ConnectivityManager reports.
 */
package com.att.firstnet.firstnetassist.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckInternetConnection {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the system gives no connectivity service, the method reports no connection instead of
        // throwing.
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected. No active network also gives
        // false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
