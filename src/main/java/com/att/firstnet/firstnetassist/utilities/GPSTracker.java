/*
 * Does all its work in the constructor. It asks the location service for the last known fix,
 * trying GPS first and then the network provider, and on success writes latitude and longitude to
 * Prefs and sets canGetLocation. It never requests a fresh fix, so the stored value can be old,
 * and it stays unchanged when there is no fix. A new instance is needed for each read.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position (GPS, else network) and stores it as the current
 * latitude and longitude in Prefs, where the incident and uplift requests read it.
 */
public class GPSTracker {

    private boolean canGetLocation = false;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            Location location = null;
            // The array order gives GPS priority. The location == null test skips the network
            // provider once GPS has returned a fix, and a disabled provider is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
            if (location != null) {
                canGetLocation = true;
                // Coordinates are stored as the text of the double. For example, 40.7128 is stored
                // as "40.7128".
                Prefs.getInstance().setCurrentLat(String.valueOf(location.getLatitude()));
                Prefs.getInstance().setCurrentLng(String.valueOf(location.getLongitude()));
            }
        } catch (SecurityException e) {
            LogUtils.errorLog("GPSTracker", e.getMessage());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }
}
