/*
 * Declares the dashboard's three network calls: the authorization code, getStat and logout. Each
 * takes the same cookie, language, user id, device id and LogoutRequest arguments. Each reports
 * its outcome through the ApiInteractor.OnApiResultCallback it is given.
 */
package com.att.firstnet.firstnetassist.dashboard;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.model.logout.LogoutRequest;

public interface DashboardInteractor {

    void getAuthzCode(@NonNull String cookie,@NonNull String language,@NonNull String userId,@NonNull String deviceID,@NonNull LogoutRequest request,@NonNull ApiInteractor.OnApiResultCallback callback);

    void getStat(@NonNull String cookie,@NonNull String language,@NonNull String userId,@NonNull String deviceID,@NonNull LogoutRequest request,@NonNull ApiInteractor.OnApiResultCallback callback);

    void logoutRequest(@NonNull String cookie,@NonNull String language,@NonNull String userId,@NonNull String deviceID,@NonNull LogoutRequest request,@NonNull ApiInteractor.OnApiResultCallback callback);


}
