package com.att.firstnet.firstnetassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.firstnet.firstnetassist.network.CheckInternetConnection;

/**
 * Receives connectivity changes and tells the one registered listener (set through
 * FNApp.setConnectivityListener) whether the device is now connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(CheckInternetConnection.isInternetAvailable(context));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
