/*
 * Filters the requested permissions down to those not yet granted, then either reports success at
 * once or starts the system request. The result comes back through onRequestPermissionsResult,
 * which matches it by the stored request code and turns the grant array into one success or
 * failure call. requestPermission must run before any result is forwarded, because it stores the
 * code and listener that the result path reads.
 */
package com.att.firstnet.firstnetassist.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of runtime permissions and reports the outcome once: onSuccess when all are
 * granted (at once if they already are), onFailed when any is denied. The activity forwards its
 * onRequestPermissionsResult here.
 */
public class RequestPermissionHandler {

    /**
     * Request code from the latest requestPermission call; results carrying any other code are
     * ignored.
     */
    private int mRequestCode;
    private RequestPermissionListener mListener;

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        mRequestCode = requestCode;
        // The listener is replaced on each call, so only the most recent caller hears the result.
        mListener = listener;
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            listener.onSuccess();
        } else {
            // Only the missing permissions are asked for: with CAMERA granted and LOCATION not,
            // the dialog covers LOCATION alone.
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        // The first denied entry ends the loop with one onFailed, so a mixed result such as
        // granted, denied counts as failure.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mListener.onFailed();
                return;
            }
        }
        // An empty grant array has no denials and would otherwise pass the loop, so it is treated
        // as failure.
        if (grantResults.length > 0) {
            mListener.onSuccess();
        } else {
            mListener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
