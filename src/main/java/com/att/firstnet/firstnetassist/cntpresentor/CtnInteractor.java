/*
 * Contract for the CTN flow: ctnClick validates input locally and reports through
 * onCtnFinishListner, while addCtnRequest sends the add request and answers through an
 * OnApiResultCallback.
 */
package com.att.firstnet.firstnetassist.cntpresentor;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;

/**
 * CtnInteractor class
 */

public interface CtnInteractor {

    void addCtnRequest(@NonNull String auth, @NonNull String lang, @NonNull String userId,
                       @NonNull String deviceId, @NonNull AddCtnRequest addCtnRequest,
                       @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback);

    void ctnClick(String s, boolean profile, String email, onCtnFinishListner ctnFinishListner);

    /**
     * Receives the outcome of ctnClick: onSuccess with the cleaned number, or onCtnError with a
     * message.
     */
    interface onCtnFinishListner {
        void onSuccess(String ctn);

        void onCtnError(String s);

        void onFailure(String s);
    }
}
