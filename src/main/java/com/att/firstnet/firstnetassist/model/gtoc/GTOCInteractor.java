/*
 * Declares the network step of device registration. pushNotification posts the line and device
 * details and reports the outcome to the given callback. onNotificationListener lets a receiver
 * get the error or success text.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;

public interface GTOCInteractor {

    void pushNotification(@NonNull String ctn, @NonNull String oldCtn, @NonNull String deviceId, @NonNull String deviceToken, @NonNull String deviceType, @NonNull String operation,
                          @NonNull GTOCRequest gtocRequest, @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback);

    interface onNotificationListener {

        void onNotifyError(String message);

        void onNotifySuccess(String message);
    }
}
