/*
 * Declares how a feedback form is sent to the backend: the request values are passed separately
 * from the FeedbackRequest body, and the outcome comes back through a callback typed to String.
 */
package com.att.firstnet.firstnetassist.feedbackpresentor;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.feedback.FeedbackRequest;

public interface FeedbackInteractor {
    void sendFeedbackRequest(@NonNull String cookies,
                           @NonNull String lang, @NonNull String userId, @NonNull String xDeviceId,
                           @NonNull FeedbackRequest feedbackRequest,
                           @NonNull final ApiInteractor.OnApiResultCallback<String> callback);
}
