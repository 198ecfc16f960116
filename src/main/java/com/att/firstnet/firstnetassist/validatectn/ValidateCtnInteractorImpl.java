/*
 * Sends both CTN requests through the shared ApiClient service. Each call is enqueued, so it
 * returns at once, and the caller's callback is wrapped in FNApiCallback, which reports the
 * outcome later. The authorization header is built from the access token held in Prefs at the
 * moment of the call, not from any argument, so the header carries whatever token is stored then.
 */
package com.att.firstnet.firstnetassist.validatectn;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.chat.ApiInteractorImpl;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;
import com.att.firstnet.firstnetassist.model.ctn.ValidateCtnRequest;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.Prefs;

public class ValidateCtnInteractorImpl implements ValidateCtnInteractor {
    @Override
    public void validateCtnRequest(@NonNull String cookies, @NonNull String langCode, @NonNull String userId, @NonNull String deviceId, @NonNull ValidateCtnRequest validateCtnRequest, @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback) {
        // The header value is "Bearer " plus the stored token. The body goes to validateCTN with
        // the language, user id and device id from the arguments.
        ApiClient.appApiService().validateCTN("Bearer " + Prefs.getInstance().getAccessToken(), langCode, userId, deviceId,validateCtnRequest)
                .enqueue(new ApiInteractorImpl.FNApiCallback<String>(onApiResultCallback));
    }

    @Override
    public void addCtnRequest(@NonNull String cookies, @NonNull String langCode, @NonNull String userId, @NonNull String deviceId, @NonNull AddCtnRequest addCtnRequest, @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback) {
        // Mirrors validateCtnRequest, with the same header and identity arguments, but posts an
        // AddCtnRequest to addCTN.
        ApiClient.appApiService().addCTN("Bearer " + Prefs.getInstance().getAccessToken(), langCode, userId, deviceId,addCtnRequest)
                .enqueue(new ApiInteractorImpl.FNApiCallback<String>(onApiResultCallback));

    }
}
