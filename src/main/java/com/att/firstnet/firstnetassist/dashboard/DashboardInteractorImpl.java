/*
 * Sends the dashboard's authorization code, getStat and logout requests through ApiClient's
 * services. Each method reads the tokens it needs from Prefs at call time. It then enqueues the
 * call with an ApiInteractorImpl.FNApiCallback that wraps the caller's callback, so results reach
 * the caller only through that callback.
 */
package com.att.firstnet.firstnetassist.dashboard;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.chat.ApiInteractorImpl;
import com.att.firstnet.firstnetassist.model.logout.LogoutRequest;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.Prefs;

import app.auth.util.AuthHelper;

public class DashboardInteractorImpl implements DashboardInteractor {



    @Override
    public void getAuthzCode(@NonNull String cookie, @NonNull String language, @NonNull String userId, @NonNull String deviceID,@NonNull LogoutRequest request,@NonNull ApiInteractor.OnApiResultCallback callback) {
        // Sends a form-encoded request whose bearer header is the current access token. The
        // request carries fixed values, the selected redirect URL, and a state and nonce that
        // AuthHelper generates afresh on each call.
        ApiClient.authzCodeApiService().getAuthzCode("application/x-www-form-urlencoded", "Bearer " +
                Prefs.getInstance().getAccessToken(), "code", "stat_client_id", ApiClient.getLcp_Premier_redirect_url(), "openid", "fragment", AuthHelper.generateState(), AuthHelper.generateNonce())
                .enqueue(new ApiInteractorImpl.FNApiCallback<>(callback));
    }

    @Override
    public void getStat(@NonNull String cookie, @NonNull String language, @NonNull String userId, @NonNull String deviceID,@NonNull LogoutRequest request,@NonNull ApiInteractor.OnApiResultCallback callback) {

        // Reads the authorization code from Prefs when called, so whichever code was stored there
        // last is the one sent with the grant value and redirect URL.
        ApiClient.statApiService().getATStat("application/x-www-form-urlencoded",
                "authorization_code", Prefs.getInstance().getAuthzCode(), "stat_client_id",ApiClient.getLcp_Premier_redirect_url())
                .enqueue(new ApiInteractorImpl.FNApiCallback<>(callback));
    }

    @Override
    public void logoutRequest(@NonNull String cookie, @NonNull String language, @NonNull String userId, @NonNull String deviceID,@NonNull LogoutRequest request,@NonNull ApiInteractor.OnApiResultCallback callback) {
        ApiClient.logoutApiService().logoutUpdated("Bearer "+Prefs.getInstance().getAccessToken())
                .enqueue(new ApiInteractorImpl.FNApiCallback<>(callback));
    }
}
