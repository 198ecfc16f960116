/*
 * Implements both CTN steps: local validation of a typed number and email, and an asynchronous add
 * request whose reply is routed through FNApiCallback.
 */
package com.att.firstnet.firstnetassist.cntpresentor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.R;
import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.chat.ApiInteractorImpl;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.att.firstnet.firstnetassist.utilities.Utility;

import retrofit2.Call;

/**
 * CtnInteractorImpl class
 */

public class CtnInteractorImpl implements CtnInteractor {
    @Override
    public void addCtnRequest(@NonNull String auth, @NonNull String lang, @NonNull String userId,
                              @NonNull String deviceId, @NonNull AddCtnRequest addCtnRequest,
                              @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback) {
        LogUtils.debug("POST DATA:","lang: "+lang+ " userid: "+ userId+ " deviceToken: "+deviceId);
        // The Authorization header is built from the access token stored in Prefs; enqueue runs
        // the call asynchronously and delivers the result to the wrapped callback.
        Call<String> call = ApiClient.appApiService().addCTN("Bearer "+ Prefs.getInstance().getAccessToken(), lang, userId, deviceId, addCtnRequest);
        call.enqueue(new ApiInteractorImpl.FNApiCallback<>(onApiResultCallback));
    }

    /**
     * ctnClick method to check and compose add ctn request
     */
    @Override
    public void ctnClick(String ctn, boolean isEmailRequired, String email, onCtnFinishListner listner) {
        String phoneNumber = ctn;
        // Only spaces are stripped, so "555 123 4567" becomes "5551234567" and passes the length
        // check, while dashes or brackets stay and count toward the length.
        String filteredString = phoneNumber.replaceAll(" ", "");
        // Checks run in order and the first failing one wins: too short, then equal to the stored
        // verified CTN (spaces ignored, case-insensitive), then a missing or invalid email, which
        // is checked only when isEmailRequired.
        if (TextUtils.isEmpty(filteredString) || filteredString.length() < 10) {
            listner.onCtnError(FNApp.getInstance().getString(R.string.ctn_error_msg3));
        } else
            if(!(TextUtils.isEmpty(CtnPrefs.getInstance().getVerifiedCtn())) && CtnPrefs.getInstance().getVerifiedCtn().replaceAll(" ", "").equalsIgnoreCase(filteredString)){
            listner.onCtnError(FNApp.getInstance().getString(R.string.same_number));
        } else if ((isEmailRequired && TextUtils.isEmpty(email)) || (isEmailRequired && !Utility.validateEmail(email))) {
            listner.onCtnError("email");
        } else {
            listner.onSuccess(filteredString);
        }
    }
}
