/*
 * Adapts Retrofit callbacks to OnApiResultCallback: FNApiCallback logs each request, passes a
 * successful body and status code to onCompleted, and turns HTTP errors and transport failures
 * into onError. Depending on the Constants flags, a success may also pass the final request URL to
 * onNext or merge each Set-Cookie header into the cookie string held in Prefs.
 */
package com.att.firstnet.firstnetassist.chat;

import com.google.gson.Gson;

import com.att.firstnet.firstnetassist.model.Incident.response.ErrorResponse;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.LogUtils;
import com.att.firstnet.firstnetassist.utilities.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * ApiInteractorImpl class
 */

public class ApiInteractorImpl implements ApiInteractor {

    private static final String TAG = "ApiInteractorImpl";

    /**
     * Carries no message; it fills the throwable argument of onError for HTTP error responses.
     */
    static class FNException extends Exception {
    }

    public static class FNApiCallback<T> implements Callback<T> {

        private OnApiResultCallback mCallback;

        public FNApiCallback(OnApiResultCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (mCallback != null) {
                if (response.isSuccessful()) {
                    LogUtils.debug(TAG, "Request: " + call.request().url().encodedPath() + ":: Response DATA :: " + (response.body() != null ? response.body().toString() : null));
                    mCallback.onCompleted(response.body(), response.code());
                    // When autzCode is set, the URL of the final request, after any redirects the
                    // HTTP client followed, goes to onNext once onCompleted has run.
                    if(Constants.autzCode) {
                        String rr = String.valueOf(response.raw().request().url().url());
                        mCallback.onNext(rr);
                    }

                    if(!Constants.autzCode && !Constants.STAT){
                        response.headers().get("Set-Cookie");
                        List<String> cookieList = response.headers().values("Set-Cookie");
                        for (int i = 0; i < cookieList.size(); i++) {
                            updateCookie(cookieList.get(i));
                            LogUtils.debug("HEADER", "onRESPONSE header received");
                        }
                    }
                } else {
                    LogUtils.debug(TAG, "Request: " + call.request().url().encodedPath() + ":: Response ERROR DATA :: " + (response.errorBody() != null ? response.errorBody().toString() : null));
                    try {
                        Gson gson = new Gson();
                        // The error body is parsed as JSON into ErrorResponse; an empty, malformed
                        // or unreadable body makes this throw, and the catch then reports the HTTP
                        // status message with the same code.
                        ErrorResponse error = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        mCallback.onError(error.getDescription(), response.code(), new FNException());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCallback.onError(response.message(), response.code(), new FNException());
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            LogUtils.debug(TAG, "Request: " + call.request().url().encodedPath() + ":: Error :: " + t.getMessage());
            t.printStackTrace();
            if (mCallback != null) {
                // Transport failures have no HTTP status, so code 1 is reported together with the
                // original throwable.
                mCallback.onError(t.getMessage(), 1, t);
            }
        }

        private void updateCookie(String cookie) {
            String cookies = Prefs.getInstance().getCookies();
            // A cookie already present verbatim is left alone; otherwise the stored entry with the
            // same name is dropped and the new value is appended after a " ;" separator, e.g.
            // stored "a=1 ;b=2" plus "a=3" becomes "b=2 ;a=3".
            if (!cookies.contains(cookie)) {
                String newCookie = removeCookie(cookies, cookie).concat(" ;" + cookie);
                // When the new state is false, any leftover literal "fAuthNState=true;" text is
                // cut from the merged string.
                if (newCookie.contains("fAuthNState=false")) {
                    newCookie = newCookie.replace("fAuthNState=true;", "");
                }
                Prefs.getInstance().setCookies(newCookie);
                LogUtils.debug("pref cookies updated", "cookies stored");
            }
        }

        /**
         * Returns cookies without each " ;"-separated entry whose trimmed text starts with the new
         * cookie's "name=" part; a cookie with no name before '=' leaves the string unchanged.
         */
        private static String removeCookie(String cookies, String cookie) {
            int eq = cookie.indexOf('=');
            if (eq <= 0) {
                return cookies;
            }
            String prefix = cookie.substring(0, eq + 1).trim();
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            // The limit of -1 keeps empty trailing parts, and the prefix includes '=', so "a="
            // never removes an "ab=" entry.
            for (String part : cookies.split(" ;", -1)) {
                if (part.trim().startsWith(prefix)) {
                    continue;
                }
                if (!first) {
                    sb.append(" ;");
                }
                sb.append(part);
                first = false;
            }
            return sb.toString();
        }
    }

}
