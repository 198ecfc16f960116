/*
 * Gives a feedback screen one entry point that validates its form and, if it is valid, submits it.
 */
package com.att.firstnet.firstnetassist.feedbackpresentor;

public interface FeedbackPresentor {
    void checkFeedbackValidation(String feedback_Topic,String feedback_subject,
                                 String feedback_window,String feedback_osversion,String feedback_ATTnumber,String feedback_recomand,boolean isAgree);
}
