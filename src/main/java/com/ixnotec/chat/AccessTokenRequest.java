/*
 * Obtains an OAuth access token by POSTing a client-credentials grant with Volley to the chat's
 * auth URL plus TOKEN_PATH, signing in with HTTP Basic built from the client id and secret.
 * requestToken stores the caller's listeners in fields, and the asynchronous handlers report back
 * through notifySuccess and notifyError. On success the token is saved together with its lifetime
 * and the local receipt time, which isTokenExpired compares against the clock. The client id and
 * secret must be set before requestToken, because the header and form body are built from them.
 */
package com.ixnotec.chat;

import android.util.Base64;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.constants.ErrorType;
import com.ixnotec.chat.network.BaseRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches an OAuth access token with the client credentials grant.
 */
public class AccessTokenRequest extends BaseRequest {

    private final String TOKEN_PATH = "/oauth-server/oauth/token";
    private String accessToken;
    private String clientId;
    private String clientSecret;
    /**
     * Local wall-clock time in milliseconds when the last token response arrived; it stays 0 until
     * a token is received.
     */
    private long tokenReceivedTime;
    /**
     * Token lifetime as sent by the server. isTokenExpired divides elapsed milliseconds by 1000
     * before comparing, so this is treated as seconds.
     */
    private long expiresIn;
    /**
     * The callbacks live in fields so the anonymous Volley handlers can reach them; each
     * requestToken call replaces both, and the clear methods null them so a late response reports
     * to no one.
     */
    private ErrorListener errorCallback;
    private ResponseListener<BaseResponse> successCallback;

    public AccessTokenRequest() {
        super();
    }

    /**
     * The stored error listener is optional, but the window state listener still receives
     * AUTH_TOKEN_FALIED whenever one is registered, even after clearErrorCallback.
     */
    private void notifyError(BaseResponse errorResponse) {
        if(errorCallback != null)
            errorCallback.onErrorResponse(errorResponse);


        if(getChat().getWindowStateListener() != null)
            getChat().getWindowStateListener().onData(ErrorType.AUTH_TOKEN_FALIED);
    }

    private void notifySuccess(BaseResponse response) {
        if(successCallback != null)
            successCallback.onResponse(response);
    }

    public void clearErrorCallback() {
        errorCallback = null;
    }

    public void clearSuccessCallback() {
        successCallback = null;
    }

    /**
     * Builds the POST, sets the listeners first so either handler finds them, and queues the
     * request. Nothing is sent synchronously; the result arrives only through the callbacks.
     */
    void requestToken(final ResponseListener<BaseResponse> listener, final ErrorListener errorListener) {
        String url = getChat().getAuthUrl() + TOKEN_PATH;
        errorCallback = errorListener;
        successCallback = listener;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                             @Override
                                             public void onResponse(String response) {
                                                 try {
                                                     BaseResponse resp = new BaseResponse();
                                                     JSONObject jsonResp = new JSONObject(response);
                                                     // The receipt time is taken before parsing, so the
                                                     // lifetime counts from when the response reached the
                                                     // device.
                                                     tokenReceivedTime = System.currentTimeMillis();
                                                     expiresIn = Integer.valueOf(jsonResp.getString("expires_in")).intValue();
                                                     setAccessToken(jsonResp.getString("access_token"));

                                                     resp.withStatusCode(200);
                                                     resp.setJsonSource(jsonResp);

                                                     notifySuccess(resp);
                                                 } catch (JSONException e) {
                                                     ChatLogger.logError(e.getMessage());
                                                     // A body that is not the expected JSON, or lacks
                                                     // either key, is reported as a 500 error rather than
                                                     // a success.
                                                     notifyError(new BaseResponse().withStatusCode(500));
                                                 }
                                             }
                                         },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        BaseResponse resp = new BaseResponse();
                                        // Uses the server's HTTP status when a response exists;
                                        // failures with no response at all, such as a timeout, are
                                        // reported as 500.
                                        int status_code = (error.networkResponse != null ? error.networkResponse.statusCode :
                                                500);
                                        resp.withStatusCode(status_code);
                                        notifyError(resp);
                                    }
                                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The Basic credential is Base64 of "clientId:clientSecret"; NO_WRAP keeps the
                // encoded value on one line, as a header value needs.
                params.put("Authorization", "Basic " +
                        Base64.encodeToString(new String(getClientId() + ":" + getClientSecret()).getBytes(), Base64.NO_WRAP));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form-encoded body of the token request: the client id again, plus the
                // client_credentials grant type.
                params.put("client_id", getClientId());
                params.put("grant_type", "client_credentials");
                return params;
            }

        };

        // The tag lets queued requests of this kind be cancelled together through
        // RequestQueue.cancelAll.
        request.setTag("CHAT TOKEN");

            getChat().getRequestQueue().add(request);
    }

    String getAccessToken() {
        return accessToken;
    }

    String getClientId() {
        return clientId;
    }

    String getClientSecret() {
        return clientSecret;
    }

    /**
     * The token counts as expired 5 seconds before its lifetime ends.
     */
    public Boolean isTokenExpired() {
        // Example: with expiresIn 3600, 3596 s elapsed gives 3596 > 3595, so the token is expired.
        // Integer division drops fractions, so 3595.9 s still counts as valid. With no token yet,
        // both fields are 0, so the elapsed time exceeds -5 and the result is true.
        return  (((System.currentTimeMillis() - tokenReceivedTime) / 1000) > (expiresIn - 5) ? true : false);
    }

    public Boolean hasTokenExpired() {
        return isTokenExpired();
    }

    /**
     * Replaces only the token string; the receipt time and lifetime stay as they were.
     */
    public void setAccessToken(String token) {
        accessToken = token;
    }

    void setClientId(String cId) {
        clientId = cId;
    }

    void setClientSecret(String cSecret) {
        clientSecret = cSecret;
    }
}
