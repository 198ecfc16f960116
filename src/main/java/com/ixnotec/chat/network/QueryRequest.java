/*
 * Base for authorized GET requests: requestPath() or requestUrl() builds the URL and lets the
 * subclass append parameters, authorizeThenEnqueue() obtains a token through connect() when none
 * is valid, and enqueueRequest() sends the GET with a bearer header on the shared queue. Errors
 * are passed to ErrorResponder.
 */
package com.ixnotec.chat.network;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import app.content.listener.ErrorListener;
import app.content.listener.ErrorResponder;
import app.content.listener.ResponseListener;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Common base for GET requests.
 */
public abstract class QueryRequest extends BaseRequest {

    /**
     * Called once per request, before authorization, so the parameters reflect state at call time,
     * not after connect() finishes.
     */
    protected abstract void appendParams(Uri.Builder uriBuilder);

    private void enqueueRequest(Uri.Builder uriBuilder, Response.Listener<String> successListener, ErrorListener errorListener) {
        // Method 0 is Volley's GET; no body is sent.
        final StringRequest queryRequest = new StringRequest(0, uriBuilder.toString(), successListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                ErrorResponder.handleError(error, errorListener);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + getInstance().getAuthToken());
                return headers;
            }
        };
        // Zero initial timeout and no retries, so a failed query is reported once and not
        // repeated.
        queryRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        tagRequest(queryRequest);
        getInstance().getRequestQueue().add(queryRequest);
    }

    private void authorizeThenEnqueue(final Uri.Builder uriBuilder,
                                      final Response.Listener<String> successListener,
                                      final ErrorListener errorListener) {
        // An authorization failure goes straight to the caller's error listener and no request is
        // queued.
        if (getInstance().getAuthToken() == null || getInstance().getTokenService().hasTokenExpired()) {
            getInstance().connect(new ResponseListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    enqueueRequest(uriBuilder, successListener, errorListener);
                }
            }, errorListener);
        } else {
            enqueueRequest(uriBuilder, successListener, errorListener);
        }
    }

    /**
     * Issue a GET request against {@code apiUrl + path} with the common parameters appended.
     */
    protected void requestPath(String path,
                               Response.Listener<String> successListener,
                               ErrorListener errorListener) {
        Uri.Builder uriBuilder = Uri.parse(getInstance().getApiUrl() + path).buildUpon();
        appendParams(uriBuilder);
        authorizeThenEnqueue(uriBuilder, successListener, errorListener);
    }

    /**
     * Issue a GET request against a fully-qualified URL.
     */
    protected void requestUrl(String url,
                               Response.Listener<String> successListener,
                               ErrorListener errorListener) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        appendParams(uriBuilder);
        authorizeThenEnqueue(uriBuilder, successListener, errorListener);
    }

    /**
     * Overridable so a subclass can give its query a different tag and keep it from being
     * cancelled together with the "CHAT_TAG" requests.
     */
    protected void tagRequest(StringRequest queryRequest) {
        queryRequest.setTag("CHAT_TAG");
    }
}
