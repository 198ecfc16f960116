/*
 * Callbacks the feedback presenter uses to show a validation error key, the loading state and the
 * server's reply or error.
 */
package com.att.firstnet.firstnetassist.feedbackpresentor;

public interface iFeedbackView {
    void setFeedbackvalidationErr(String errString);
    void showLoadingBar();
    void hideLoadingBar();
    void feedbackResponse(String response);
    void feedbackErrorResponse(String error,int errorCode);
}
