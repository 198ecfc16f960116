/*
 * Declares the two asynchronous calls the CTN flow needs: validating a number and then adding it.
 * Each takes session context and a request body, and reports through the supplied callback instead
 * of returning a value.
 */
package com.att.firstnet.firstnetassist.validatectn;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;
import com.att.firstnet.firstnetassist.model.ctn.ValidateCtnRequest;

public interface ValidateCtnInteractor {
    /**
     * The callback receives either the completed body or an error with its status code.
     */
    void validateCtnRequest(@NonNull String cookies, @NonNull String langCode, @NonNull String userId, @NonNull String deviceId, @NonNull ValidateCtnRequest validateCtnRequest, @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback);
    void addCtnRequest(@NonNull String cookies, @NonNull String langCode, @NonNull String userId, @NonNull String deviceId, @NonNull AddCtnRequest addCtnRequest, @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback);

}
