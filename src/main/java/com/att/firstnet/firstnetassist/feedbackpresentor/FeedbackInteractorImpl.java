/*
 * Sends a feedback request through the app's API service with a bearer token taken from stored
 * preferences. The call is queued with enqueue rather than run inline, and the caller's callback
 * is wrapped in FNApiCallback for that queued call.
 */
package com.att.firstnet.firstnetassist.feedbackpresentor;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.chat.ApiInteractorImpl;
import com.att.firstnet.firstnetassist.model.feedback.FeedbackRequest;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.Prefs;

public class FeedbackInteractorImpl implements FeedbackInteractor {

    @Override
    public void sendFeedbackRequest(@NonNull String cookies,
                                     @NonNull String lang, @NonNull String userId, @NonNull String xDeviceId,
                                     @NonNull FeedbackRequest feedbackRequest,
                                     @NonNull ApiInteractor.OnApiResultCallback<String> callback){
        // The token is read from preferences on every send rather than passed in, so a token
        // stored between two sends is used by the later one.
        String token = "Bearer " + Prefs.getInstance().getAccessToken();
        ApiClient.appApiService().sendFeedback(token,lang, userId, xDeviceId,
                feedbackRequest).enqueue(new ApiInteractorImpl.FNApiCallback<>(callback));

    }


}
