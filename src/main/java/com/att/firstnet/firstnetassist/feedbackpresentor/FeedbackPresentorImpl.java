/*
 * Checks the feedback form fields in a fixed order. Once all pass, it submits them through
 * FeedbackInteractorImpl with the cookies, language and user id from preferences and an encoded
 * device id. Each call reports at most one error key to the view, from the first check that fails,
 * so the user fixes one field at a time. On submit the view shows a loading bar, and both the
 * success path and the error path hide it before passing the result on.
 */
package com.att.firstnet.firstnetassist.feedbackpresentor;

import android.text.TextUtils;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.feedback.FeedbackRequest;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

public class FeedbackPresentorImpl implements FeedbackPresentor{

    private iFeedbackView feedbackView;
    private FeedbackInteractorImpl feedbackInteractor;

    public FeedbackPresentorImpl(iFeedbackView feedbackView) {
        this.feedbackView = feedbackView;
        feedbackInteractor = new FeedbackInteractorImpl();
    }

    @Override
    public void checkFeedbackValidation(String feedback_Topic, String feedback_subject, String feedback_window,
                                        String feedback_osversion, String feedback_ATTnumber, String feedback_recomand, boolean isAgree) {

        // A null topic is not flagged, because equalsIgnoreCase returns false for null. Only the
        // placeholder text, in any letter case, counts as no topic chosen.
        if("Select a topic".equalsIgnoreCase(feedback_Topic)){
            feedbackView.setFeedbackvalidationErr("topic");
        }
        else if(TextUtils.isEmpty(feedback_subject)){
            feedbackView.setFeedbackvalidationErr("subject");
        }
        else if(TextUtils.isEmpty(feedback_window)){
            feedbackView.setFeedbackvalidationErr("detail");
        }
        else if(TextUtils.isEmpty(feedback_ATTnumber) || feedback_ATTnumber.length() < 12 ){
            feedbackView.setFeedbackvalidationErr("phone");
        }
        else if("Select".equalsIgnoreCase(feedback_recomand)){
            feedbackView.setFeedbackvalidationErr("recommended");
        }
        else if(!isAgree){
            feedbackView.setFeedbackvalidationErr("isAgree");
        }
        else{
            feedbackView.showLoadingBar();
            // The platform field of the body is the literal Android.
            feedbackInteractor.sendFeedbackRequest(Prefs.getInstance().getCookies(),
                    Prefs.getInstance().getLang(),Prefs.getInstance().getUserId(),Utility.convertToBase64EncryptDeviceId(),
                    new FeedbackRequest(feedback_Topic,feedback_subject,feedback_window,"Android",
                            feedback_osversion,feedback_ATTnumber,feedback_recomand),new ApiInteractor.OnApiResultCallback<String>() {
                        @Override
                        public void onCompleted(String response, int recordCount) {

                            feedbackView.hideLoadingBar();
                            feedbackView.feedbackResponse(response);

                        }

                        @Override
                        public void onNext(String response) {
                        }

                        @Override
                        public void onError(String message, int statusCode, Throwable e) {
                            feedbackView.hideLoadingBar();
                            feedbackView.feedbackErrorResponse(message,statusCode);
                        }
                    });
        }

    }
}
