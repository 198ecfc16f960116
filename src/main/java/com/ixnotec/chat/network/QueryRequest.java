package com.ixnotec.chat.network;

import android.net.Uri;

import b.a.a.i;
import b.a.a.v;
import app.content.listener.ErrorListener;
import app.content.listener.ErrorResponder;
import app.content.listener.ResponseListener;

import com.android.volley.toolbox.a0;
import com.ixnotec.chat.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Common base for GET requests.
 */
public abstract class QueryRequest extends BaseRequest {

    /**
     * Subclasses add their query parameters here. This runs before authorization, so the URL is
     * fixed even when connect() is needed first.
     */
    protected abstract void appendParams(Uri.Builder uriBuilder);

    /**
     * Errors go to ErrorResponder, and every query carries the registry's auth token as a Bearer
     * header.
     */
    private void enqueueRequest(Uri.Builder uriBuilder, v.b_2<String> successListener, ErrorListener errorListener) {
        final a0 queryRequest = new a0(0, uriBuilder.toString(), successListener, new v.a_2() {
            @Override
            public void a(b.a.a.a0 error) {
                ErrorResponder.handleError(error, errorListener);
            }
        }) {
            @Override
            public Map<String, String> r() throws b.a.a.d_2 {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + getInstance().getAuthToken());
                return headers;
            }
        };
        queryRequest.R(new i(0, 0, 1f));
        tagRequest(queryRequest);
        getInstance().getRequestQueue().a(queryRequest);
    }

    private void authorizeThenEnqueue(final Uri.Builder uriBuilder,
                                      final v.b_2<String> successListener,
                                      final ErrorListener errorListener) {
        // A missing or expired token triggers connect() first. If connect fails, errorListener is
        // called and nothing is enqueued.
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
                               v.b_2<String> successListener,
                               ErrorListener errorListener) {
        Uri.Builder uriBuilder = Uri.parse(getInstance().getApiUrl() + path).buildUpon();
        appendParams(uriBuilder);
        authorizeThenEnqueue(uriBuilder, successListener, errorListener);
    }

    /**
     * Issue a GET request against a fully-qualified URL.
     */
    protected void requestUrl(String url,
                               v.b_2<String> successListener,
                               ErrorListener errorListener) {
        // The URL may already contain a query; appendParams adds to it rather than replacing it.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        appendParams(uriBuilder);
        authorizeThenEnqueue(uriBuilder, successListener, errorListener);
    }

    protected void tagRequest(a0 queryRequest) {
        queryRequest.W("CHAT_TAG");
    }
}
