/*
 * Sends the incident list and uplift requests through ApiClient's app service. Both methods take
 * their header values at call time: a bearer token, language and user id from Prefs, and a device
 * id from Utility.convertToBase64EncryptDeviceId. Each sends the given request body and enqueues
 * the call with an FNApiCallback that wraps the caller's callback.
 */
package com.att.firstnet.firstnetassist.dashboard;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.chat.ApiInteractorImpl;
import com.att.firstnet.firstnetassist.model.Incident.request.IncidentRequest;
import com.att.firstnet.firstnetassist.model.Incident.request.UpliftCtnRequest;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

public class IncidentInteractorImpl implements IncidentInteractor {

    @Override
    public void callIncideListRequest(@NonNull String cookie, @NonNull String language, @NonNull String userId, @NonNull String deviceID,@NonNull IncidentRequest request,@NonNull ApiInteractor.OnApiResultCallback callback) {


        // dashboardDetails receives the IncidentRequest, and its result reaches the caller only
        // through the wrapped callback.
        ApiClient.appApiService().dashboardDetails("Bearer "+ Prefs.getInstance().getAccessToken(), Prefs.getInstance().getLang(),
                Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(),request)
                .enqueue(new ApiInteractorImpl.FNApiCallback<>(callback));
    }

    @Override
    public void callUpliftRequest(@NonNull String cookie, @NonNull String language, @NonNull String userId, @NonNull String deviceID,@NonNull UpliftCtnRequest request,@NonNull ApiInteractor.OnApiResultCallback callback) {

        // upliftFNCTN receives the UpliftCtnRequest with the same four header values as the
        // incident list call.
        ApiClient.appApiService().upliftFNCTN("Bearer "+ Prefs.getInstance().getAccessToken(), Prefs.getInstance().getLang(),
                Prefs.getInstance().getUserId(), Utility.convertToBase64EncryptDeviceId(),request)
                .enqueue(new ApiInteractorImpl.FNApiCallback<>(callback));

    }
}
