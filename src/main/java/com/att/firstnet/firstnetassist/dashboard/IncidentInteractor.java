/*
 * Declares two network calls, one for the dashboard's incident list and one for an uplift request.
 * Each takes session values, its request body and an ApiInteractor.OnApiResultCallback that
 * receives the outcome.
 */
package com.att.firstnet.firstnetassist.dashboard;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.Incident.request.IncidentRequest;
import com.att.firstnet.firstnetassist.model.Incident.request.UpliftCtnRequest;

public interface IncidentInteractor {

    void callIncideListRequest(@NonNull String cookie,@NonNull String language,@NonNull String userId,@NonNull String deviceID,@NonNull IncidentRequest request,@NonNull ApiInteractor.OnApiResultCallback callback);
    void callUpliftRequest(@NonNull String cookie,@NonNull String language,@NonNull String userId,@NonNull String deviceID,@NonNull UpliftCtnRequest request,@NonNull ApiInteractor.OnApiResultCallback callback);
}
