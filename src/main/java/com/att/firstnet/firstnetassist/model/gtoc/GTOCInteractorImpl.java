/*
 * Sends the device-details request. It reads the stored access token and language from Prefs, then
 * posts the prebuilt GTOCRequest through the app Retrofit service. The values in the body and in
 * the log line are read from gtocRequest, and the outcome reaches the caller's callback through
 * FNApiCallback.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

import androidx.annotation.NonNull;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.chat.ApiInteractorImpl;
import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;

public class GTOCInteractorImpl implements GTOCInteractor {

    @Override
    public void pushNotification(@NonNull String ctn, @NonNull String oldCtn, @NonNull String deviceId, @NonNull String deviceToken, @NonNull String deviceType,
                                 @NonNull String operation, @NonNull GTOCRequest gtocRequest, @NonNull ApiInteractor.OnApiResultCallback onApiResultCallback) {

        // The Authorization header needs the Bearer scheme prefix; if no token is stored, the
        // prefix is followed by whatever Prefs returns.
        String accessToken = "Bearer " + Prefs.getInstance().getAccessToken();
        String lang = Prefs.getInstance().getLang();
        // The token is shown only as *** in this log line, while the other request fields are
        // logged as they are.
        LogUtils.errorLog("push notification request: ","Authorization==> Bearer ***"+
                ", fn_lang==>"+Prefs.getInstance().getLang()+", CTN==>"+gtocRequest.getCtn()+
        ", oldCTN==>"+gtocRequest.getOldCtn()+", deviceId==>"+gtocRequest.getDeviceID()+
                ", deviceToken==>"+gtocRequest.getDeviceToken()+",deviceType==>"+gtocRequest.getDeviceType()+
                ",operation==>"+gtocRequest.getOperation());
        // enqueue runs the call off the calling thread, and the app client's callback executor
        // brings the result back on the main thread.
        ApiClient.appApiService().updateDeviceToken(accessToken, lang, gtocRequest).enqueue(new ApiInteractorImpl.FNApiCallback<String>(onApiResultCallback));
    }
}
